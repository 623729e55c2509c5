/*
 * Makes a PagedListView refreshable by pulling down. The shared header view goes inside the list
 * as its first, unselectable header row, and the list itself is added as the content. A pull may
 * begin only while the list sits at its very top. A finished refresh always goes to the listener's
 * pull-down callback, whatever its direction flag.
 */
package com.rentalix.baopeng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可下拉刷新的分页列表。刷新提示条是列表的第一个头部，所以点击位置比数据下标大 1。
 */
public class PullToRefreshPagedListView extends PullToRefreshBase<PagedListView> {

	private OnRefreshListener2 mListener;

	public PullToRefreshPagedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout holder = new FrameLayout(context);
		holder.addView(mHeader, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mRefreshableView.addHeaderView(holder, null, false);
		addViewInternal(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	@Override
	protected PagedListView createRefreshableView(Context context) {
		return new PagedListView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		// Example: if the row at position 0 is scrolled 5 px up, its top is -5 and the pull is
		// refused. A list with no children counts as ready.
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& (mRefreshableView.getChildCount() == 0 || mRefreshableView.getChildAt(0).getTop() >= 0);
	}

	@Override
	protected void onRefresh(boolean up) {
		if (mListener != null) {
			mListener.onPullDownToRefresh();
		}
	}

	public void setOnRefreshListener(OnRefreshListener2 listener) {
		mListener = listener;
	}

	/** 列表没有数据时显示的视图，null 为不显示 */
	public void setEmptyView(View emptyView) {
		mRefreshableView.setEmpty(emptyView);
	}
}
