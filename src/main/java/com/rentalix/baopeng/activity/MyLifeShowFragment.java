/*
 * A Fragment that inflates the same list layout as `MyLifeShowActivity`, sets the
 * "lifeshow/getlist" API name and connects pull-down to `refresh`. `refresh` has an empty body
 * here, so this class starts no request itself. The spinner shown at view creation stops only when
 * `onNetWorkFinish` is called, and `onRefreshNetWorkSuccess` toggles the empty layout. `getNew`
 * builds a fresh instance with `uid` set on the field directly.
 */
package com.rentalix.baopeng.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.util.morewindow.MoreWindow;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.util.List;

public class MyLifeShowFragment extends Fragment {

	public PullToRefreshPagedListView pullToRefreshView;
	private View pullView;
	private View mEmptyLayout;
	private MoreWindow mMoreWindow;
	/**
	 * A static field of its own, separate from `MyLifeShowActivity.targetApi`, though it is set to
	 * the same value.
	 */
	public static String targetApi;
	private String currentSelectId;
	private View mMenuView;
	private String uid;
	private PagedListView listView;

	/**
	 * An instance method that returns a different, new fragment. The uid is written to the field
	 * rather than passed through `setArguments`.
	 */
	public MyLifeShowFragment getNew(String uid) {
		MyLifeShowFragment fragment = new MyLifeShowFragment();
		fragment.uid = uid;
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_community, null);
		pullToRefreshView = (PullToRefreshPagedListView) view.findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = inflater.inflate(R.layout.listview_empty, null);
		// The spinner starts here and keeps running until `onNetWorkFinish` is called.
		pullToRefreshView.setRefreshing();
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// `onCreateView` has already run, so `pullToRefreshView` exists when the listener is
		// attached.
		initView();
		initListener();
		refresh();
	}


	protected void initView() {
		targetApi = "lifeshow/getlist";
	}

	protected void initListener() {
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh() {
						refresh();
					}

					@Override
					public void onPullUpToRefresh() {
					}
				});
	}

	protected String getApi() {
		return targetApi;
	}

	/**
	 * An empty body, so the pull-down listener and `onActivityCreated` trigger no loading.
	 */
	protected void refresh() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}


	public void onNetWorkFinish(Message msg) {
		pullToRefreshView.onRefreshComplete();
	}


	public void onRefreshNetWorkSuccess(List<TopicBean> list) {
		// Shows the empty layout only when the list is empty; null clears it otherwise.
		pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
	}

}
