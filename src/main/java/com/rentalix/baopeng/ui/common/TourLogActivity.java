/*
 * Shows a paged, pull-to-refresh list of log records for the current user, filtered by the "type"
 * and "typeid" extras the activity was started with. Each load runs on a new thread that builds a
 * query, calls the tour_log endpoint and parses the reply. It then posts the result to MyHandler
 * by code: 1 or 5 for a first page, 2 or 6 for a later page. Only the handler replaces or extends
 * the list and adapter. pageNumber is the page cursor shared between pageRun and the handler.
 */
package com.rentalix.baopeng.ui.common;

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
import com.rentalix.baopeng.bean.TourLog;
import com.rentalix.baopeng.bean.TourLogResponse;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 积分流水
 * 
 */
public class TourLogActivity extends BaseActivity {

	/**
	 * Read by pageRun only; the first-page fetch always sends "1" itself, and only a successful
	 * first page sets this to 2.
	 */
	private int pageNumber = 1;// 第几页
	private String pagesize = "30";// 每页加载数

	private PullToRefreshPagedListView pullToRefreshView;
	private View mEmptyLayout;
	private PagedListView listView;
	private MyListAdapter adapter;
	private List<TourLog> list;

	/**
	 * Built while the activity is constructed, so the default Handler constructor binds it to that
	 * thread's looper and handleMessage never runs on the fetching threads.
	 */
	private MyHandler handler = new MyHandler(this);

	private String type;
	private String typeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_log);
		BackButtonListener();

		Intent intent = this.getIntent();
		type = intent.getStringExtra("type");
		typeid = intent.getStringExtra("typeid");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	private void initView() {
		initProgressDialog();
		pullToRefreshView = (PullToRefreshPagedListView) this.findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();

		mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);

		// Replies arrive through the handler only after this method returns on the UI thread, so
		// the listeners below are always registered first.
		refresh();// 刷新列表
		initListener();
	}

	private void refresh() {
		pullToRefreshView.setRefreshing();
		new Thread(run).start();
	}

	private void initListener() {
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {

			@Override
			public void onLoadMoreItems() {
				new Thread(pageRun).start();
			}

		});
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				// Pull-down reuses the first-page runnable, which asks for page 1 and, on success,
				// replaces the whole list.
				new Thread(run).start();
			}

			@Override
			public void onPullUpToRefresh() {
			}

		});
		// 点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}

		});
	}

	/**
	 * 首次加载数据，下拉刷新
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			TourLogResponse result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				map.put("page", "1");
				map.put("type", type);
				map.put("typeid", typeid);
				String response = HttpUtil.getMsg("http://api.example/api2/Workshow/tour_log?" + HttpUtil.getData(map));
				result = JsonParse.getTourLogResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null) {
				handler.sendMessage(handler.obtainMessage(1, result));
			} else {
				// Code 5 has no case of its own, so it only ends the refresh indicator and reaches
				// the default branch.
				handler.sendEmptyMessage(5);
			}
		}
	};

	/**
	 * 加载下一页
	 */
	private Runnable pageRun = new Runnable() {
		@Override
		public void run() {
			TourLogResponse result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				// For example, after a first page and one later page succeed, pageNumber is 3, so
				// this asks for page=3 with 30 items.
				map.put("page", pageNumber + "");
				map.put("type", type);
				map.put("typeid", typeid);
				String response = HttpUtil.getMsg("http://api.example/api2/Workshow/tour_log?" + HttpUtil.getData(map));
				result = JsonParse.getTourLogResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null) {
				handler.sendMessage(handler.obtainMessage(2, result));
			} else {
				handler.sendEmptyMessage(6);
			}
		}
	};

	private class MyHandler extends Handler {

		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs for every message code, so the indicator stops on success and failure alike.
			pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
			case 1:
				TourLogResponse result = (TourLogResponse) msg.obj;
				if (result.isSuccess()) {
					// A new list from the response replaces the old one and a new adapter wraps
					// it; later pages append to this same list object.
					list = result.getData().getItems();
					listView.onFinishLoading(result.getData().hasMore());
					adapter = new MyListAdapter(TourLogActivity.this, list);
					listView.setAdapter(adapter);
					pageNumber = 2;
					pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
				} else {
					listView.onFinishLoading(false);
					showErrorToast(result.getMessage());
				}
				break;
			case 2:
				TourLogResponse resulto = (TourLogResponse) msg.obj;
				if (resulto.isSuccess()) {
					List<TourLog> thisResults = resulto.getData().getItems();
					// Appends into the list the adapter already holds, so notifyDataSetChanged is
					// enough to show the new rows.
					list.addAll(thisResults);
					adapter.notifyDataSetChanged();
					listView.onFinishLoading(resulto.getData().hasMore());
					// Advances only on success, so a failed page is requested again on the next
					// load-more.
					pageNumber++;
				} else {
					listView.onFinishLoading(false);
					showErrorToast(resulto.getMessage());
				}
				break;
			case 6:
				listView.onFinishLoading(false);
				break;
			default:
				break;
			}
		}
	}

	private class MyListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private List<TourLog> list;
		private ImageLoader imageLoader = ImageLoader.getInstance();

		public MyListAdapter(Context mContext, List<TourLog> list) {
			this.mContext = mContext;
			this.list = list;
			this.mInflater = LayoutInflater.from(mContext);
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolders holder = null;
			// A new row inflates the layout and caches its four views in a holder tagged on the
			// row; a recycled row takes the holder back from its tag instead of looking the views
			// up again.
			if (convertView == null) {
				holder = new ViewHolders();
				convertView = mInflater.inflate(R.layout.listitem_tour_log, null);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.item_text = (TextView) convertView.findViewById(R.id.item_text);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder.avator = (ImageView) convertView.findViewById(R.id.avator);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolders) convertView.getTag();
			}
			TourLog tourlog = list.get(position);
			holder.item_name.setText(tourlog.getRemark() + "");
			holder.item_text.setText(tourlog.getDatetime() + "");
			holder.tv_money.setText("+" + tourlog.getBpBean());
			// Loads the record's user's small avatar asynchronously into the row with the circle
			// display options taken from the application object.
			ImageLoader.getInstance().displayImage(tourlog.getUser().getAvatar().getSmall(), holder.avator,
					getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
			return convertView;
		}

		class ViewHolders {
			private TextView item_name, item_text, tv_money;
			private ImageView avator;
		}
	}
}
