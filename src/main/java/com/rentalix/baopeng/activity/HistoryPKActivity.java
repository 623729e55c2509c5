/*
 * Shows a paged, pull-to-refresh list of PK events, loaded from the API path given in the "url"
 * extra. Each load runs on its own thread and posts to a static handler: what 1 for a first page,
 * 2 for a next page, 5 on failure. The handler replaces or extends the list, tracks the next page
 * number and tells the list whether more pages exist. Tapping a row opens the PK detail screen for
 * that entry's id. A "hideBack" extra hides the back button instead of wiring it.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.HistoryPKResponse;
import com.rentalix.baopeng.bean.PKShowBean;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * PK 列表：历史 PK(url=pkshow/getPkhistory) 或我参加的 PK(url=pkshow/myPkshow)，点击进入 PK 详情
 */
public class HistoryPKActivity extends BaseActivity {

	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	private View mEmptyLayout;
	private String url;
	private List<PKShowBean> list;
	private MyListAdapter adapter;
	/**
	 * The next page to request on load-more. A fresh first page sets it to 2, and each appended
	 * page adds one.
	 */
	private int pageNumber = 1;
	private MyHandler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followscount);
		url = getIntent().getStringExtra("url");
		setTitleValue("PK秀");
		if (getIntent().getBooleanExtra("hideBack", false)) {
			findViewById(R.id.back).setVisibility(View.GONE);
		} else {
			BackButtonListener();
		}
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				// Reads pageNumber when the load starts. After the first page it asks for page 2,
				// and after that page for page 3.
				new Thread(new ListRun(pageNumber, 2)).start();
			}
		});
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				new Thread(new ListRun(1, 1)).start();
			}

			// Paging is driven by the list's load-more callback, so pull-up does nothing here.
			@Override
			public void onPullUpToRefresh() {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header views shift adapter positions, so they are subtracted. Taps on headers or
				// positions outside the current list are ignored.
				position -= listView.getHeaderViewsCount();
				if (list == null || position < 0 || position >= list.size()) {
					return;
				}
				Intent intent = new Intent(HistoryPKActivity.this, PKShowDetailActivity.class);
				intent.putExtra("type", "1");
				intent.putExtra("ism", "0");
				intent.putExtra("pkid", list.get(position).getPkid());
				startActivity(intent);
			}
		});
		// Shows the refresh indicator and starts the first page load at once, the same request a
		// pull-down makes.
		pullToRefreshView.setRefreshing();
		new Thread(new ListRun(1, 1)).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	/** what 1 第一页，2 下一页 */
	private class ListRun implements Runnable {
		private int page, what;

		public ListRun(int page, int what) {
			this.page = page;
			this.what = what;
		}

		@Override
		public void run() {
			HistoryPKResponse response = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("page", "" + page);
				map.put("pagesize", "30");
				// The url extra is appended to the fixed base, and thirty items are requested per
				// page.
				response = JsonParse.getHistoryPKResponse(HttpUtil.postMsg(HttpUtil.getData(map), "http://app.example/api/" + url));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(what, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}

	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			HistoryPKActivity activity = (HistoryPKActivity) reference.get();
			if (activity == null) {
				return;
			}
			// The refresh indicator is stopped for every reply, success or failure.
			activity.pullToRefreshView.onRefreshComplete();
			// Any other code (5) means no usable response. onFinishLoading gets false, the same
			// value passed when the server reports no more items.
			if (msg.what != 1 && msg.what != 2) {
				activity.showErrorToast();
				activity.listView.onFinishLoading(false);
				return;
			}
			HistoryPKResponse response = (HistoryPKResponse) msg.obj;
			if (!response.isSuccess()) {
				activity.listView.onFinishLoading(false);
				activity.showErrorToast(response.getMessage());
				return;
			}
			// A first page replaces the list and builds a new adapter, so a pull-down discards
			// pages loaded earlier. The empty view is set only when that page has no items.
			if (msg.what == 1) {
				activity.list = response.getData().getItems();
				activity.adapter = activity.new MyListAdapter();
				activity.listView.setAdapter(activity.adapter);
				activity.pageNumber = 2;
				activity.pullToRefreshView.setEmptyView(activity.list.isEmpty() ? activity.mEmptyLayout : null);
			} else {
				// Next pages are appended to the existing list and adapter, which a first-page
				// load must already have created.
				activity.list.addAll(response.getData().getItems());
				activity.adapter.notifyDataSetChanged();
				activity.pageNumber++;
			}
			activity.listView.onFinishLoading(response.getData().hasMore());
		}
	}

	private class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = LayoutInflater.from(HistoryPKActivity.this).inflate(R.layout.pk_headlayout, parent, false);
			}
			PKShowBean bean = list.get(position);
			((TextView) v.findViewById(R.id.title)).setText(bean.getTitle());
			((TextView) v.findViewById(R.id.allowMembers)).setText(bean.getAllowMembers());
			((TextView) v.findViewById(R.id.endtime)).setText(bean.getEndtime());
			((TextView) v.findViewById(R.id.content)).setText(bean.getContent());
			((TextView) v.findViewById(R.id.joincount)).setText(bean.getJoincount());
			ImageView poster = (ImageView) v.findViewById(R.id.poster);
			// A bean without a poster passes null rather than dereferencing the missing poster.
			ImageLoader.getInstance().displayImage(bean.getPoster() == null ? null : bean.getPoster().getOriginal(), poster,
					getITopicApplication().getOtherManage().getRectDisplayImageOptions());
			return v;
		}
	}
}
