/*
 * Grid that takes the height of all its rows rather than scrolling itself.
 */
package com.rentalix.baopeng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class UnScrollGridView extends GridView {
	public UnScrollGridView(Context context) {
		super(context);
	}

	public UnScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size clear of the two mode bits a measure spec packs in.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
