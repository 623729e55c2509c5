/*
 * Lists the user's consumption statement in a paged pull-to-refresh list, 30 rows per request. run
 * always fetches page 1 and rebuilds the adapter, while pageRun fetches pageNumber for load-more
 * and appends. Both run on worker threads and post to MyHandler on the main thread, which stops
 * the spinner first and then applies the result. refreshCount ties each page request to the
 * refresh it followed, so a page fetched before a newer refresh finished is dropped instead of
 * appended.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.StatementResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.my.wallet.MyListAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class ConsumptionDetailActivity extends BaseActivity {
	private MyHandler handler;
	private MyListAdapter adapter;
	/**
	 * Rows the adapter shows; replaced on each full refresh and extended by each appended page.
	 */
	private static List<StatementResponse.Data.Items> list;
	/**
	 * Next page to request; set to 2 after a full refresh and raised by one after each appended
	 * page.
	 */
	private int pageNumber = 1;
	/**
	 * Counts completed full refreshes; volatile because pageRun reads it on a worker thread while
	 * the handler raises it on the main thread.
	 */
	private volatile int refreshCount;
	private String pagesize = "30";
	private String url;
	private PagedListView listView;
	private PullToRefreshPagedListView pullToRefreshView;
	private View mEmptyLayout;
	private static String item_id;
	/**
	 * Built in the constructor, so results are handled on the main thread.
	 */
	public ConsumptionDetailActivity() {
		handler = new MyHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumption_detail);
		TextView title = (TextView) findViewById(R.id.title);
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
		layout.setVisibility(View.VISIBLE);
		title.setText("消费明细");
		super.BackButtonListener();
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	private void initView() {
		initProgressDialog();
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
		refresh();

	}
	private void refresh(){
		// Shows the spinner before the first load starts.
		pullToRefreshView.setRefreshing();
		new Thread(run).start();

	}
	private void initListener() {
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				// Load-more fetches pageNumber on its own thread, and the handler appends the
				// result.
				new Thread(pageRun).start();
			}
		});
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				new Thread(run).start();
			}

			@Override
			public void onPullUpToRefresh() {
			}
		});
	}

	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			ConsumptionDetailActivity manager = (ConsumptionDetailActivity) reference.get();
			if (manager == null) {
				return;
			}
			// Stops the spinner for every message, including page loads and failures.
			manager.pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
			case 1:
				StatementResponse response = (StatementResponse) msg.obj;
				if (response.isSuccess()) {
					// A new list and adapter replace the old ones, paging restarts at page 2, and
					// refreshCount moves on, which invalidates any page request already in flight.
					list = response.getData().getItems();
					manager.listView.onFinishLoading(response.getData().hasMore());
					manager.adapter = new MyListAdapter(manager,list,"1");
					manager.listView.setAdapter(manager.adapter);
					manager.pageNumber = 2;
					manager.refreshCount++;
					manager.pullToRefreshView.setEmptyView(list.isEmpty() ? manager.mEmptyLayout : null);
				} else {
					manager.listView.onFinishLoading(false);
					manager.showErrorToast(response.getMessage());
				}
				break;
			case 2:
				StatementResponse response2 = (StatementResponse) msg.obj;
				// Example: a page request starts when refreshCount is 1, then a pull-down
				// completes and raises it to 2. The page result arrives with arg1 1 and is
				// discarded, so old rows are not appended to the new list.
				if (msg.arg1 != manager.refreshCount) {
					break;
				}
				if (response2.isSuccess()) {
					List<StatementResponse.Data.Items> data = response2.getData().getItems();
					list.addAll(data);
					manager.adapter.notifyDataSetChanged();
					manager.listView.onFinishLoading(response2.getData().hasMore());
					manager.pageNumber++;
				} else {
					manager.listView.onFinishLoading(false);
					manager.showErrorToast(response2.getMessage());
				}
				break;
			// Message 5 from either task shows the error toast and ends load-more.
			default:
				manager.showErrorToast();
				manager.listView.onFinishLoading(false);
				break;
			}
		}
	}

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			StatementResponse response = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				map.put("page", "1");
				String result = HttpUtil.getMsg("http://app.service.example/api/user/user_statement?" + HttpUtil.getData(map));
				response = JsonParse.getStatementResponse(result);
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
			StatementResponse response = null;
			// Snapshot of refreshCount taken before the request; it returns as arg1 for the
			// staleness check.
			int requestCount = refreshCount;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				map.put("page", "" + pageNumber);
				String result = HttpUtil.getMsg("http://app.service.example/api/user/user_statement?" + HttpUtil.getData(map));
				response = JsonParse.getStatementResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				// Failures go out as message 5 without the count, so they are handled even if
				// stale.
				handler.sendMessage(handler.obtainMessage(2, requestCount, 0, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};
	
	
}
