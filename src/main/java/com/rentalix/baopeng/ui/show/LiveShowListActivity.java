/*
 * Shows a pull-to-refresh list of live shows that loads more pages as it scrolls, and opens a
 * tapped show's live URL in a web view. The first load and each pull-down run `run` on a new
 * thread to fetch page 1. Reaching the end of the list runs `pageRun` to fetch the page held in
 * pageNumber. Both post the parsed reply to MyHandler as message 1 (refresh), 2 (next page) or 5
 * (failure). The handler then updates the list, adapter, pageNumber and empty view on the UI
 * thread.
 */
package com.rentalix.baopeng.ui.show;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.LiveShow;
import com.rentalix.baopeng.bean.LiveShowResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.common.CommonWebViewActivity;
import com.rentalix.baopeng.ui.show.adapter.LiveShowAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class LiveShowListActivity extends BaseActivity {
	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	private View mEmptyLayout;
	private List<LiveShow> list;
	private LiveShowAdapter adapter;
	private String pagesize = "30";
	/**
	 * Next page to request on load-more. A successful refresh sets it to 2 and each successful
	 * page load adds one, so after a refresh and two load-mores it is 4.
	 */
	private int pageNumber = 1;
	/**
	 * Built while the activity is constructed on the main thread, so its messages are handled on
	 * that thread, where the views may be touched.
	 */
	private MyHandler handler = new MyHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_show_list);
		BackButtonListener();
		initUI();
	}

	private void initUI() {
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(this).inflate(
				R.layout.listview_empty, null);
		// initListener runs before the item click listener below is set, so the listener set here
		// replaces the empty one installed there.
		initListener();
		refresh();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LiveShowListActivity.this,
						CommonWebViewActivity.class);
				intent.putExtra("title", "直播详情");
				// Clicked positions are one higher than the index in list, so position-1 picks the
				// matching show.
				intent.putExtra("url", list.get(position-1).getLiveurl());
				startActivity(intent);
			}
		});
	}

	private void refresh() {
		pullToRefreshView.setRefreshing();
		new Thread(run).start();
	}

	private void initListener() {
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {

			@Override
			public void onLoadMoreItems() {
				// Each load-more starts its own thread; pageNumber is only advanced by the handler
				// after a successful reply.
				new Thread(pageRun).start();

			}
		});

		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh() {
						new Thread(run).start();
					}

					@Override
					public void onPullUpToRefresh() {

					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

	}

	/**
	 * Always asks for page 1, so its reply replaces the list. Any exception or unparsable reply
	 * leaves response null and is posted as message 5.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			LiveShowResponse response = null;
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userid", getUserID());
				params.put("pagesize", pagesize);
				params.put("page", "1");
				String url = "http://app.showcase.example/api2/workshow/liveshow_index?"
						+ HttpUtil.getData(params);
				String msg = HttpUtil.getMsg(url);
				response = JsonParse.getLiveShowResponse(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	private Runnable pageRun = new Runnable() {

		@Override
		public void run() {
			LiveShowResponse response = null;
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userid", getUserID());
				params.put("pagesize", pagesize);
				// A failed request leaves pageNumber unchanged, so the next load-more retries the
				// same page.
				params.put("page", "" + pageNumber);
				String url = "http://app.showcase.example/api2/workshow/liveshow_index?"
						+ HttpUtil.getData(params);
				String msg = HttpUtil.getMsg(url);
				response = JsonParse.getLiveShowResponse(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(2, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	private class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			this.reference = new WeakReference<Context>(context);

		}

		@Override
		public void handleMessage(final Message msg) {
			final LiveShowListActivity activity = (LiveShowListActivity) reference.get();
			if (activity == null) {
				return;
			}
			// Stops the refresh indicator for every message, including load-more replies and
			// failures.
			activity.pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
			case 1:
				LiveShowResponse response1 = (LiveShowResponse) msg.obj;
				if (response1.isSuccess()) {
					activity.list = response1.getData().getItems();
					activity.listView.onFinishLoading(response1.getData().hasMore());
					activity.adapter = new LiveShowAdapter(activity, activity.list);
					activity.listView.setAdapter(activity.adapter);
					activity.pageNumber = 2;
					// The empty layout is shown only when page 1 has no items; otherwise the empty
					// view is cleared.
					activity.pullToRefreshView.setEmptyView(activity.list.isEmpty() ? activity.mEmptyLayout : null);
				} else {
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(response1.getMessage());
				}
				break;
			case 2:
				LiveShowResponse response2 = (LiveShowResponse) msg.obj;
				if (response2.isSuccess()) {
					List<LiveShow> items = response2.getData().getItems();
					// Appends to the existing list rather than replacing it, then asks the adapter
					// to redraw.
					activity.list.addAll(items);
					activity.adapter.notifyDataSetChanged();
					activity.listView.onFinishLoading(response2.getData().hasMore());
					activity.pageNumber++;
				} else {
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(response2.getMessage());
				}
				break;
			// Message 5 from either runnable shows a generic error and stops paging by reporting
			// no more items.
			default:
				activity.showErrorToast();
				activity.listView.onFinishLoading(false);
				break;
			}
		}
	}

}
