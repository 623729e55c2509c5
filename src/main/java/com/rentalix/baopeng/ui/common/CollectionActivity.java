/*
 * Lists the users who collected the album given by the "album_id" extra, fetched from the server
 * 30 at a time. The run task fetches page 1 for the first load and for pull-down, and pageRun
 * fetches the next page; both post their results to the handler on the main thread. The handler
 * replaces the list for page 1 and appends to it for later pages. A generation counter lets the
 * handler drop page results that were started before a newer page-1 load finished. Tapping a row
 * opens PersonalDataActivity for that user.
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
import com.rentalix.baopeng.activity.PersonalDataActivity;
import com.rentalix.baopeng.bean.AlbumCollectionResponse;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏的人
 */
public class CollectionActivity extends BaseActivity {
	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	/**
	 * The next page to request: set to 2 after the first page and increased after each appended
	 * page.
	 */
	private int pageNumber = 1;
	/**
	 * Volatile because pageRun reads it on a worker thread while the handler changes it on the
	 * main thread.
	 */
	private volatile int loadGeneration = 0;
	private String pagesize = "30";
	private MyListAdapter adapter;
	private View mEmptyLayout;
	private String album_id;
	/**
	 * The same list object is held by the adapter, so the addAll for later pages shows after
	 * notifyDataSetChanged; a page-1 result replaces it along with the adapter.
	 */
	private List<User> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tour_log);
		((TextView)findViewById(R.id.title)).setText("收藏的人");
		BackButtonListener();
		album_id=getIntent().getStringExtra("album_id");
		initView();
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
		// Inflated once and reused as the empty view whenever page 1 comes back empty.
		mEmptyLayout=LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
		refresh();
		initListener();
	}

	private void refresh() {
		// Shows the refresh indicator in code; the handler hides it when any reply arrives.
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
				new Thread(run).start();
			}

			@Override
			public void onPullUpToRefresh() {

			}
		});

		// 点击item进入用户个人详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(CollectionActivity.this,
						PersonalDataActivity.class);
				// The click position is one ahead of the list index, so row 1 opens list entry 0.
				intent.putExtra("uid", list.get(position-1).getUserid());
				startActivity(intent);

			}

		});
	}

	private Runnable run = new Runnable() {

		// Always asks for page "1"; a failed request or a parse error leaves response null and
		// sends message 5.
		@Override
		public void run() {
			AlbumCollectionResponse response = null;
			try {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userid", getUserID());
				param.put("pagesize", pagesize);
				param.put("page", "1");
				param.put("album_id", album_id);
				String jsonString = HttpUtil
						.getMsg("http://app.musicapp.example/api2/Album/Album_collect_users?"
								+ HttpUtil.getData(param));
				response = JsonParse.getAlbumCollectionResponse(jsonString);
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

	@SuppressWarnings("unchecked")
	private MyHandler handler = new MyHandler(CollectionActivity.this);

	private class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including page results and errors, so the indicator never
			// stays on.
			pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
				case 1:
					AlbumCollectionResponse albumCollectionResponse = (AlbumCollectionResponse) msg.obj;
					// Raised for every page-1 reply, even an unsuccessful one. For example, if
					// pageRun captured 3 and a refresh then finishes and raises the counter to 4,
					// that page's reply carrying 3 is dropped.
					loadGeneration++;
					if (albumCollectionResponse.isSuccess()) {
						list = albumCollectionResponse.getData().getItems();

						listView.onFinishLoading(albumCollectionResponse.getData().hasMore());
						adapter = new MyListAdapter(CollectionActivity.this, list);
						listView.setAdapter(adapter);
						pageNumber = 2;
						// Sets the empty view only when page 1 has no users and clears it
						// otherwise.
						pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout:null);
					} else {
						listView.onFinishLoading(false);
						showErrorToast(albumCollectionResponse.getMessage());
					}
					break;
				case 2:
					// arg1 carries the generation that pageRun captured before its request.
					if (msg.arg1 != loadGeneration) {
						break;
					}
					AlbumCollectionResponse response = (AlbumCollectionResponse) msg.obj;
					if (response.isSuccess()) {
						List<User> list2 = response.getData().getItems();

						list.addAll(list2);
						adapter.notifyDataSetChanged();
						listView.onFinishLoading(response.getData().hasMore());
						pageNumber++;
					} else {
						listView.onFinishLoading(false);
						showErrorToast(response.getMessage());
					}
					break;
				// Failure from either task stops further paging and shows the network error.
				case 5:
					listView.onFinishLoading(false);
					showErrorToast("网络异常，请稍后重试");
					break;
			}
		}
	}

	private class MyListAdapter extends BaseAdapter {
		private List<User> list;
		private LayoutInflater mInflater;
		private Context mContext;
		private ImageLoader imageLoader = ImageLoader.getInstance();

		public MyListAdapter(Context context, List<User> list) {
			mContext = context;
			this.list = list;
			mInflater = LayoutInflater.from(context);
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

		/**
		 * Reuses a recycled row through its holder tag. The shared row layout's amount field is
		 * hidden here because this list has no amount to show.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolders holders = null;
			View temp=null;
			if (convertView == null) {
				holders = new ViewHolders();
				temp = mInflater.inflate(R.layout.listitem_tour_log, null);
				holders.item_name = (TextView) temp.findViewById(R.id.item_name);
				holders.item_text = (TextView) temp.findViewById(R.id.item_text);
				holders.tv_money = (TextView) temp.findViewById(R.id.tv_money);
				holders.avator = (ImageView) temp.findViewById(R.id.avator);
				temp.setTag(holders);
			} else {
				temp = convertView;
				holders = (ViewHolders) convertView.getTag();
			}
			User user = list.get(position);
			holders.item_name.setText(user.getRealname() + "");
			holders.item_text.setText(user.getSignature() + "");
			holders.tv_money.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(user.getAvatar().getSmall(),
					holders.avator,
					getITopicApplication().getOtherManage()
							.getCircleOptionsDisplayImageOptions());
			return temp;
		}

		class ViewHolders {
			private TextView item_name;
			private TextView item_text;
			private TextView tv_money;
			private ImageView avator;
		}
	}

	private Runnable pageRun = new Runnable() {

		@Override
		public void run() {
			// Captured before the request, so a page-1 reply that lands during the request makes
			// this result stale.
			int generation = loadGeneration;
			AlbumCollectionResponse response = null;
			try {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userid", getUserID());
				param.put("pagesize", pagesize);
				// The handler advances pageNumber only after a successful reply.
				param.put("page", pageNumber + "");
				param.put("album_id", album_id);
				String jsonString = HttpUtil
						.getMsg("http://app.musicapp.example/api2/Album/Album_collect_users?"
								+ HttpUtil.getData(param));
				response = JsonParse.getAlbumCollectionResponse(jsonString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				// The generation travels in arg1; arg2 is unused.
				handler.sendMessage(handler.obtainMessage(2, generation, 0, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};
}
