package com.rentalix.baopeng.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分页列表：滚到最后一条时请求下一页，只在上一页回复说还有更多时请求，且一次只请求一页。
 */
public class PagedListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMoreItems();
	}

	private OnLoadMoreListener mLoadMoreListener;
	private boolean mHasMore, mLoading;
	private ListAdapter mAdapter;
	private FrameLayout mEmptyHolder;
	private View mEmptyView;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateEmpty();
		}

		@Override
		public void onInvalidated() {
			updateEmpty();
		}
	};

	public PagedListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/** 本页加载结束；hasMore 为 false 时不再请求下一页，直到再次收到 true */
	public void onFinishLoading(boolean hasMore) {
		mHasMore = hasMore;
		mLoading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mHasMore && !mLoading && mLoadMoreListener != null && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount - getFooterViewsCount()) {
			mLoading = true;
			mLoadMoreListener.onLoadMoreItems();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		super.setAdapter(adapter);
		updateEmpty();
	}

	/** 空视图放在列表尾部，只在没有数据时显示，这样空列表也能下拉刷新 */
	void setEmpty(View emptyView) {
		if (mEmptyHolder == null) {
			mEmptyHolder = new FrameLayout(getContext());
			addFooterView(mEmptyHolder, null, false);
		}
		mEmptyView = emptyView;
		updateEmpty();
	}

	private void updateEmpty() {
		if (mEmptyHolder == null) {
			return;
		}
		mEmptyHolder.removeAllViews();
		if (mEmptyView != null && (mAdapter == null || mAdapter.isEmpty())) {
			if (mEmptyView.getParent() != null) {
				((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
			}
			mEmptyHolder.addView(mEmptyView);
		}
	}
}
