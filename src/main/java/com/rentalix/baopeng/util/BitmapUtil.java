/*
 * Image helpers. One writes a bitmap as a JPEG thumbnail into the app's storage directory. The
 * other sizes a single-image view from the proportions of the cached picture.
 */
package com.rentalix.baopeng.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.ui.common.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {

	/** 把压缩后的图片以 JPEG 存到存储卡目录的 thumb 下, 返回新路径 */
	public static String saveMyBitmapWithCompress(String path, Bitmap bitmap, int quality) throws IOException {
		// The thumbnail keeps the source file's name under thumb/, so two sources with the same
		// name overwrite the same thumbnail. The output is always JPEG, whatever the name's
		// extension.
		File file = new File(SDCardUtil.dir(), "thumb/" + new File(path).getName());
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return file.getPath();
	}

	/** 单张图片: 宽为屏宽一半, 图片已在磁盘缓存时按其宽高比定高, 否则为正方形 */
	public static void resetLayoutParams(BaseActivity context, View view, AvatarBean bean) {
		int width = context.getResources().getDisplayMetrics().widthPixels / 2;
		int height = width;
		File cached = ImageLoader.getInstance().getDiskCache().get(bean.getSmall());
		if (cached != null && cached.exists()) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(cached.getPath(), o);
			if (o.outWidth > 0) {
				// Only the image bounds are decoded. Example: a 1080 px screen gives a width of
				// 540, and an 800×600 image gives a height of 540*600/800 = 405. Multiplying
				// before dividing keeps integer precision.
				height = width * o.outHeight / o.outWidth;
			}
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = width;
		lp.height = height;
		view.setLayoutParams(lp);
	}
}
