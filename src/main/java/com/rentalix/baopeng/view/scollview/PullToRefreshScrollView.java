/*
 * Uses an ObservableScrollView as the refreshable content and reports its vertical scroll offset
 * to an optional listener. Pull-down is ready when the content cannot scroll further up, and
 * pull-up when it cannot scroll further down.
 */
package com.rentalix.baopeng.view.scollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rentalix.baopeng.view.ObservableScrollView;

/**
 * 可上下拉刷新的 ScrollView。XML 中写在它里面的子视图都放进它的 ObservableScrollView。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ObservableScrollView> {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private OnScrollListener mOnScrollListener;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ObservableScrollView createRefreshableView(Context context) {
		return new ObservableScrollView(context) {
			@Override
			protected void onScrollChanged(int x, int y, int oldx, int oldy) {
				super.onScrollChanged(x, y, oldx, oldy);
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(y);
				}
			}
		};
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// All public addView overloads of ViewGroup end in this one, so children from XML go into
		// the scroll view instead of beside the header and footer.
		mRefreshableView.addView(child, index, params);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return !mRefreshableView.canScrollVertically(-1);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return !mRefreshableView.canScrollVertically(1);
	}
}
