/*
 * A subclass of `BaseMyLifeActivity` that sets the base up to list topics from the
 * "lifeshow/getlist" API for the uid passed in the Intent, with `isuser` set to "1". The `uid`,
 * `isuser`, `listView` and `run` members are inherited, and `refresh` starts `run` on a new
 * thread. The two network callbacks stop the pull-to-refresh spinner and show the empty layout
 * when the returned list is empty.
 */
package com.rentalix.baopeng.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.util.morewindow.MoreWindow;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.util.List;

public class MyLifeShowActivity extends BaseMyLifeActivity {

	public PullToRefreshPagedListView pullToRefreshView;
	private View pullView;
	private View mEmptyLayout;
	private MoreWindow mMoreWindow;
	private String currentSelectId;
	private View mMenuView;
	/**
	 * Static, so every instance shares it; `initView` sets it and `getApi` returns it.
	 */
	public static String targetApi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_community);
		// Read before `initView`, because `initView` starts the first refresh, which needs the
		// uid.
		uid=getIntent().getStringExtra("uid");
		isuser="1";
		initView();
		initListener();
	}

	protected void initView() {
		super.initView();
		targetApi = "lifeshow/getlist";
		initProgressDialog();
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
		// The spinner is shown before the first request thread starts; `onNetWorkFinish` stops it.
		pullToRefreshView.setRefreshing();
		refresh();
	}

	protected void initListener() {
		super.initListener();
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

	protected void refresh() {
		new Thread(run).start();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Stops the spinner without reading the message, so success and failure end the same way.
	 */
	@Override
	public void onNetWorkFinish(Message msg) {
		pullToRefreshView.onRefreshComplete();
	}

	@Override
	public void onRefreshNetWorkSuccess(List<TopicBean> list) {
		// The empty layout appears only for an empty result; null removes it for a non-empty one.
		pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
	}

}
