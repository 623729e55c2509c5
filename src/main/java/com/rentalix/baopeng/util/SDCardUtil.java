package com.rentalix.baopeng.util;

import android.os.Environment;

import java.io.File;

/**
 * 本应用在存储卡上的目录 (下载的歌曲、压缩的图片)
 */
public class SDCardUtil {

	static File dir() {
		return new File(Environment.getExternalStorageDirectory(), "baopeng");
	}

	/** 该文件是否已下载 */
	public static boolean fileIsExit(String name) {
		return new File(dir(), name).exists();
	}
}
