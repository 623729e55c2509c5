/*
 * Stores Serializable objects one per key as separate files in a subfolder of the app cache
 * directory, written with Java object streams and read back the same way. Every get() builds a new
 * instance over the same folder, so instances share data only through the files.
 */
package com.rentalix.baopeng.ui.my;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存: 每个 key 一个文件, 存放在应用缓存目录下
 */
public class ACache {

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		// The folder is created on every construction, so put can open its file without checking
		// for the parent.
		dir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	private File file(String key) {
		// The file name is the decimal hashCode of the key, so the same key always maps to the
		// same file.
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, Serializable value) {
		try (FileOutputStream fos = new FileOutputStream(file(key));
				ObjectOutputStream out = new ObjectOutputStream(fos)) {
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed write deletes whatever was partly written, so a later getAsObject finds no
			// file and returns null.
			file(key).delete();
		}
	}

	public Object getAsObject(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		try (FileInputStream fis = new FileInputStream(f);
				ObjectInputStream in = new ObjectInputStream(fis)) {
			Object o = in.readObject();
			return o;
		} catch (Exception e) {
			e.printStackTrace();
			// A corrupt file or unknown class also yields null, the same as a missing key.
			return null;
		}
	}

	public boolean remove(String key) {
		return file(key).delete();
	}
}
