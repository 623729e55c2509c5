package com.rentalix.baopeng.util.rmtj;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 封面流: 横向滑动的画廊
 */
public class FancyCoverFlow extends Gallery {

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}
}
