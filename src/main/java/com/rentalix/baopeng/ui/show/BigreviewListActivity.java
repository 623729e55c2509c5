/*
 * Lists expert reviews in a pull-to-refresh paged list, with a title-bar action that opens the
 * invitation screen. The run and pageRun runnables each fetch a page on a new thread with a GET to
 * the review index. run always asks for page 1 and pageRun asks for page pageNumber. Results reach
 * MyHandler as message 1 or 2, and anything else as a failure. The handler either replaces the
 * list and adapter or appends to them, then tells the list view whether more pages remain. Loading
 * starts from initUI as soon as the screen is created.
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
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.InvitationExpertActivity;
import com.rentalix.baopeng.bean.Bigreview;
import com.rentalix.baopeng.bean.BigreviewResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.show.adapter.HigherUpsShowAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 大咖点评堂
 */
public class BigreviewListActivity extends BaseActivity {
	private PagedListView listView;
	private PullToRefreshPagedListView pullToRefreshView;
	private View mEmptyLayout;
	/**
	 * Page size sent to the server as the string "30".
	 */
	private String pagesize = "30";
	/**
	 * Next page for load-more: set to 2 after page 1 succeeds, then raised by one for each later
	 * page that loads.
	 */
	private int pageNumber = 1;
	
	private TextView tv_right;
	private List<Bigreview> list;
	private HigherUpsShowAdapter adapter;
	private MyHandler handler = new MyHandler(this);
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_live_show_list);
		TextView title=(TextView)findViewById(R.id.title);
		tv_right=(TextView)findViewById(R.id.tv_right);
		title.setText("大咖点评堂");
		tv_right.setText("邀请点评");
		BackButtonListener();
		initUI();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}
	private void initUI() {
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
	
		mEmptyLayout = LayoutInflater.from(this).inflate(
				R.layout.listview_empty, null);
		initListener();
		// Shows the refresh indicator and starts the page-1 load straight away.
		refresh();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BigreviewListActivity.this,InvitationExpertActivity.class));
			}
		});
	}
	
	private void refresh() {
		pullToRefreshView.setRefreshing();
		new Thread(run).start();
	}
	private void initListener() {
		// Load-more runs pageRun; case 2 appends to list and adapter, so it needs a first page
		// that has already loaded.
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				new Thread(pageRun).start();
			}

		});
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				// 刷新
				new Thread(run).start();
			}

			// Pull-up does nothing here; paging goes only through load-more.
			@Override
			public void onPullUpToRefresh() {
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}


	private Runnable run = new Runnable() {
		@Override
		public void run() {
			BigreviewResponse resp = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", "" + pagesize);
				map.put("page", "1");// 第一页显示30个数据
				String data = HttpUtil.getData(map);
				// The encoded parameters are appended as a query string and fetched with GET.
				String getUrl = HttpUtil.getMsg("http://api.example/api2/Bigreview/index?" + data);
				resp=JsonParse.getBigreviewResponse(getUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (resp != null) {
				handler.sendMessage(handler.obtainMessage(1,
						resp));
			} else {
				handler.sendEmptyMessage(5);
			}

		}
	};
	private Runnable pageRun = new Runnable() {
		@Override
		public void run() {
			BigreviewResponse resp = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				map.put("page", "" + pageNumber);
				String data = HttpUtil.getData(map);
				String getUrl = HttpUtil.getMsg("http://api.example/api2/Bigreview/index?" + data);
				resp=JsonParse.getBigreviewResponse(getUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (resp != null) {
				handler.sendMessage(handler.obtainMessage(2,
						resp));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};
	
	/** 自定义Handler */
	private class MyHandler extends
			Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the activity has been collected the message is dropped.
			BigreviewListActivity activity = (BigreviewListActivity) reference
					.get();
			if (activity == null) {
				return;
			}
			// Every message, success or failure, ends the pull-to-refresh indicator first.
			pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
			case 1:
				BigreviewResponse resp = (BigreviewResponse) msg.obj;
				if (resp.isSuccess()) {
					list = resp.getData().getItems();
					// hasMore tells the paged list whether to keep offering load-more after this
					// page.
					listView.onFinishLoading(resp.getData().hasMore());
					adapter = new HigherUpsShowAdapter(activity, list);
					listView.setAdapter(adapter);
					pageNumber = 2;
					// The empty layout is shown only when the first page has no items; null
					// removes it again after a later non-empty refresh.
					pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout
							: null);
				} else {
					// Passing false stops load-more after a failed request.
					listView.onFinishLoading(false);
					activity.showErrorToast(resp.getMessage());
				}
				break;
			case 2:
				BigreviewResponse respList = (BigreviewResponse) msg.obj;
				if (respList.isSuccess()) {
					List<Bigreview> pageList = respList.getData().getItems();
					list.addAll(pageList);
					adapter.notifyDataSetChanged();
					listView.onFinishLoading(respList.getData().hasMore());
					// Raised only on success, so a failed page is requested again by the next
					// load-more.
					pageNumber++;
				} else {
					listView.onFinishLoading(false);
					activity.showErrorToast(respList.getMessage());
				}
				break;
			default:
				// Message 5 and any other code end up here: a generic toast, and load-more is
				// stopped.
				activity.showErrorToast();
				activity.listView.onFinishLoading(false);
				break;
			}
		}
	}
    
}
