package com.rentalix.baopeng.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示全部行的 GridView，用在 ScrollView 里
 */
public class MyGridView extends UnScrollGridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
