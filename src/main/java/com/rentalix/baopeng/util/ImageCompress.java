/*
 * Decodes an image file downsampled by a power of two, so that neither side exceeds 800 pixels.
 */
package com.rentalix.baopeng.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩: 按 2 的倍数采样到最长边不超过 MAX_SIZE
 */
public class ImageCompress {

	private static final int MAX_SIZE = 800;

	public static class CompressOptions {
		public String filePath;
	}

	public Bitmap compressFromUri(Context context, CompressOptions options) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(options.filePath, o);
		int sample = 1;
		// Only the bounds were decoded above, so no pixels are allocated yet. Example: 3000×2000
		// tries 1 and 2, then stops at 4 because 750 and 500 both fit.
		while (o.outWidth / sample > MAX_SIZE || o.outHeight / sample > MAX_SIZE) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(options.filePath, o);
	}
}
