/*
 * Draws a one-pixel light gray line after each visible RecyclerView child: below it in a vertical
 * list, to its right otherwise. getItemOffsets reserves that pixel, so the line falls in the gap
 * between items and not over them.
 */
package com.rentalix.baopeng.view.citycommon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的 1px 分隔线；orientation 为 LinearLayoutManager 的方向
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private final int mOrientation;
	private final Paint mPaint = new Paint();

	public DividerItemDecoration(Context context, int orientation) {
		mOrientation = orientation;
		mPaint.setColor(Color.LTGRAY);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Any orientation value other than VERTICAL is treated as horizontal.
		if (mOrientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, 1);
		} else {
			outRect.set(0, 0, 1, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (mOrientation == LinearLayoutManager.VERTICAL) {
				// Child bounds are read on every draw, so the lines move with scrolled items.
				c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, mPaint);
			} else {
				c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), mPaint);
			}
		}
	}
}
