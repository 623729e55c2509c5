/*
 * Draws a letter header above the first item of each tag group in a RecyclerView whose adapter
 * positions match the given list. getItemOffsets reserves 30 dp of top space on those items, and
 * onDraw fills that space with a light gray band and the tag text.
 */
package com.rentalix.baopeng.view.citycommon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * 每组首字母的第一项上方画出字母标题
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {

	private final List<CityBean> mDatas;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mTitleHeight;

	public TitleItemDecoration(Context context, List<CityBean> datas) {
		mDatas = datas;
		float density = context.getResources().getDisplayMetrics().density;
		mTitleHeight = (int) (30 * density);
		mPaint.setTextSize(16 * density);
	}

	private boolean isTitle(int position) {
		// An item starts a group when it is first or its tag differs from the previous item's tag;
		// positions past the list are not titles.
		return position == 0 || (position > 0 && position < mDatas.size()
				&& !mDatas.get(position).tag.equals(mDatas.get(position - 1).tag));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// getChildAdapterPosition is -1 for a view that is no longer bound, so such a view gets no
		// space.
		outRect.set(0, position >= 0 && isTitle(position) ? mTitleHeight : 0, 0, 0);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (position >= 0 && position < mDatas.size() && isTitle(position)) {
				// The band spans the parent's width inside its padding, from 30 dp above the child
				// down to the child's top. The text baseline sits a third of the band height above
				// the child.
				int top = child.getTop() - mTitleHeight;
				mPaint.setColor(Color.rgb(238, 238, 238));
				c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), child.getTop(),
						mPaint);
				mPaint.setColor(Color.DKGRAY);
				c.drawText(mDatas.get(position).tag, child.getPaddingLeft() + mTitleHeight / 2,
						child.getTop() - mTitleHeight / 3, mPaint);
			}
		}
	}
}
