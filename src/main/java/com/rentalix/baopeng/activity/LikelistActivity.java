/*
 * Lists the users who liked the item named by the id extra, fetched from the workshow or lifeshow
 * likelist endpoint, with pull-to-refresh and paging. run loads page 1 and pageRun loads the next
 * page, each on its own thread, and both post their results to MyHandler. On the UI thread
 * MyHandler updates list, adapter, pageNumber and refreshCount. refreshCount tags each page
 * request, so a page reply that arrives after a newer full refresh is dropped instead of appended.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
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
import com.rentalix.baopeng.bean.VisitorResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikelistActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	private View mEmptyLayout;
	private String id, url, key, memberid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followscount);
		BackButtonListener();
		TextView Title = (TextView) this.findViewById(R.id.title);
		id = this.getIntent().getStringExtra("id");
		// A type of 0 selects the workshow endpoint keyed by wid; any other value selects lifeshow
		// keyed by lid. The caller must pass a type extra.
		if (getIntent().getStringExtra("type").equals("0")) {
			key = "wid";
			url = "workshow/likelist";
		} else {
			url = "lifeshow/likelist";
			key = "lid";
		}
		Title.setText("点赞");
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
		pullToRefreshView = (PullToRefreshPagedListView) this
				.findViewById(R.id.listview);
		this.listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = (View) LayoutInflater.from(this).inflate(
				R.layout.listview_empty, null);
		refresh();
	}

	private void refresh() {
		pullToRefreshView.setRefreshing();
		Thread thread = new Thread(run);
		thread.start();
	}

	private void initListener() {
		// Load-more fetches the next page; pull-down reloads page 1 without calling setRefreshing,
		// since the gesture already shows the spinner.
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				Thread thread = new Thread(pageRun);
				thread.start();
			}
		});
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh() {
						Thread thread = new Thread(run);
						thread.start();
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

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		default:
			break;
		}
	}

	/**
	 * list and adapter belong to the activity and are reached through it.
	 */
	private MyHandler handler = new MyHandler(this);

	private List<VisitorResponse.Data.UserFocus> list;
	private MyListAdapter adapter;

	private Runnable pageRun = new Runnable() {
		@Override
		public void run() {
			VisitorResponse response = null;
			// Snapshot of the refresh generation, taken before the request and sent as arg1, so
			// the handler can tell whether a full refresh has replaced the list in the meantime.
			int requestCount = refreshCount;
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", getUserID());
				params.put("pagesize", pagesize);
				params.put("page", "" + pageNumber);
				params.put(key, id);
				String data = HttpUtil.getData(params);
				// Any failure in building, fetching or parsing leaves response null, which is
				// reported as message 5.
				String json = HttpUtil.getMsg("http://app.backend.example/api/" + url + "?" + data);
				response = JsonParse.getVisitorResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(2, requestCount, 0, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			VisitorResponse response = null;
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", getUserID());
				params.put("pagesize", pagesize);
				// Always page 1, because the handler replaces the list for this reply rather than
				// appending.
				params.put("page", "1");
				params.put(key, id);
				String data = HttpUtil.getData(params);
				String json = HttpUtil.getMsg("http://app.backend.example/api/" + url + "?" + data);
				response = JsonParse.getVisitorResponse(json);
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

	/**
	 * Next page for pageRun; the handler resets it to 2 after each full refresh and adds one after
	 * each appended page.
	 */
	private int pageNumber = 1;
	/**
	 * Incremented on the UI thread and read by pageRun's worker thread, hence volatile.
	 */
	private volatile int refreshCount;
	/**
	 * Kept as a string because the request parameters are a String map.
	 */
	private String pagesize = "30";

	private static class MyHandler extends Handler {

		/**
		 * Weak, so a pending message does not keep a finished activity alive; messages that arrive
		 * after it is collected are dropped.
		 */
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {

			LikelistActivity activity = (LikelistActivity) reference.get();
			if (activity == null) {
				return;
			}
			// Stops the spinner for every message, success or failure.
			activity.pullToRefreshView.onRefreshComplete();

			VisitorResponse response;
			switch (msg.what) {
			case 1:
				response = (VisitorResponse) msg.obj;
				if (response.isSuccess()) {
					// A full refresh replaces the list and adapter, sets the next page to 2 and
					// advances refreshCount, so page replies still in flight become stale.
					activity.list = response.getData().getItems();
					activity.listView.onFinishLoading(response.getData()
							.hasMore());
					activity.adapter = activity.new MyListAdapter(activity, activity.list);
					activity.listView.setAdapter(activity.adapter);
					activity.pageNumber = 2;
					activity.refreshCount++;
					activity.pullToRefreshView
							.setEmptyView(activity.list.isEmpty() ? activity.mEmptyLayout
									: null);
				} else {
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(response.getMessage());
				}
				break;
			case 2:
				response = (VisitorResponse) msg.obj;
				// Example: a page request starts with refreshCount 3, then a pull-down completes
				// and makes it 4; the reply carries 3, so it is skipped rather than appended to
				// the new list.
				if (msg.arg1 != activity.refreshCount) {
					break;
				}
				if (response.isSuccess()) {
					List<VisitorResponse.Data.UserFocus> list1 = response
							.getData().getItems();
					// The adapter holds this same list object, so appending and calling
					// notifyDataSetChanged is enough.
					activity.list.addAll(list1);
					activity.adapter.notifyDataSetChanged();
					activity.listView.onFinishLoading(response.getData()
							.hasMore());
					activity.pageNumber++;
				} else {
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(response.getMessage());
				}
				break;
			default:
				// Message 5 from either task, and any unknown code, shows the generic error and
				// passes false to onFinishLoading.
				activity.showErrorToast();
				activity.listView.onFinishLoading(false);
				break;
			}
		}
	}

	private static String relation;
	private static String item_id;

	private class MyListAdapter extends BaseAdapter {

		private List<VisitorResponse.Data.UserFocus> list;
		private LayoutInflater mInflater;
		private Context mContext;
		private ImageLoader imageLoader = ImageLoader.getInstance();

		public MyListAdapter(final Context context,
				List<VisitorResponse.Data.UserFocus> list) {
			mContext = context;
			this.list = list;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolders {
			private TextView item_name;
			private TextView item_text;
			private ImageView avator;
			public TextView visitime;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolders holders;
			// Rows are recycled: child views are looked up only when a row is first inflated and
			// then kept in the holder set as its tag.
			if (convertView == null) {
				holders = new ViewHolders();
				convertView = mInflater.inflate(R.layout.listitem_visitors,
						null);
				holders.item_name = (TextView) convertView
						.findViewById(R.id.item_name);
				holders.item_text = (TextView) convertView
						.findViewById(R.id.item_text);
				holders.visitime = (TextView) convertView
						.findViewById(R.id.visitime);
				holders.avator = (ImageView) convertView
						.findViewById(R.id.avator);
				convertView.setTag(holders);

			} else {
				holders = (ViewHolders) convertView.getTag();
			}
			VisitorResponse.Data.UserFocus data = list.get(position);
			holders.item_name.setText(data.getName() + "");
			holders.item_text.setText(data.getSignature() + "");
			holders.visitime.setText(data.getVisitime());
			ImageLoader.getInstance().displayImage(
					data.getAvatar().getSmall(),
					holders.avator,
					getITopicApplication().getOtherManage()
							.getCircleOptionsDisplayImageOptions());
			return convertView;
		}
	}

}
