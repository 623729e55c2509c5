/*
 * Extends the view package's pull-to-refresh base with pull-up. It stacks header, content and
 * footer; the content takes the spare height through weight 1, while header and footer start at
 * zero height. Pull-up is allowed only in Mode.BOTH, with an OnRefreshListener2 set, and once the
 * subclass reports its end is reached. A finished refresh goes to OnRefreshListener2 when one is
 * set, otherwise to OnRefreshListener.
 */
package com.rentalix.baopeng.view.scollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 上下拉刷新基类：提示条在可刷新视图的上方和下方；上拉只在 Mode.BOTH 且设置了 OnRefreshListener2 时可用。
 */
public abstract class PullToRefreshBase<T extends View> extends com.rentalix.baopeng.view.PullToRefreshBase<T> {

	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private Mode mMode = Mode.BOTH;
	private OnRefreshListener<T> mListener;
	private OnRefreshListener2<T> mListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		addViewInternal(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addViewInternal(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addViewInternal(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener2 = listener;
	}

	/**
	 * The subclass's own readiness test, checked only after the mode and listener conditions pass.
	 */
	protected abstract boolean isReadyForPullEnd();

	@Override
	protected boolean isReadyForPullUp() {
		return mMode == Mode.BOTH && mListener2 != null && isReadyForPullEnd();
	}

	@Override
	protected void onRefresh(boolean up) {
		if (mListener2 != null) {
			// The direction flag picks the callback; the plain listener gets both directions
			// alike.
			if (up) {
				mListener2.onPullUpToRefresh(this);
			} else {
				mListener2.onPullDownToRefresh(this);
			}
		} else if (mListener != null) {
			mListener.onRefresh(this);
		}
	}
}
