/*
 * Shows a paged, pull-to-refresh ranking of popular works; tapping a row opens the player for that
 * work. Loading runs on background threads. run always fetches page 1 and replies as message 1,
 * pageNumber tracks the next page for pageRun, which replies as message 2, and any failure replies
 * as message 5. On the main thread, MyHandler either replaces the static list and adapter or
 * appends to them. It also advances pageNumber and tells the list whether more pages remain. Each
 * request asks for 30 items.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.bean.WorkShowResponse;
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
 * <p>
 * Title: 作品人气榜
 * </p>
 */

public class WorkPopularityActivity extends BaseActivity {

	/**
	 * Bound through a weak reference, so pending replies are ignored once the activity is gone.
	 */
	private MyHandler handler = new MyHandler(this);
	private PagedListView listView;
	private PullToRefreshPagedListView pullToRefreshView;
	/**
	 * Static so the static handler can append later pages. Message 2 relies on message 1 having
	 * created the list and adapter first.
	 */
	private static List<WorkShowBean> list;
	private static MyListAdapter adapter;
	private View mEmptyLayout;
	private String type;
	/**
	 * The next page to request. It is reset to 2 after page 1 loads and incremented after each
	 * extra page.
	 */
	private int pageNumber = 1;
	private boolean isFansList = true;
	private static String item_id;
	private String memberid;
	private static String relation;
	/**
	 * Relative API path, appended to the base address by both runnables.
	 */
	private String url;
	/**
	 * Kept as a string because the request parameter map holds only strings.
	 */
	private String pagesize = "30";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followscount);
		type = getIntent().getStringExtra("type");
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("作品人气榜");
		url = "index/hotlist";
		initView();
		initListener();
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				finish();
			}
		});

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
		// Inflated once and attached as the empty view only when the first page returns no items.
		mEmptyLayout = LayoutInflater.from(this).inflate(
				R.layout.listview_empty, null);
		refresh();
	}

	/**
	 * Shows the refresh indicator first, so the handler's onRefreshComplete has something to end.
	 */
	private void refresh() {
		pullToRefreshView.setRefreshing();
		new Thread(run).start();
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		// Fires when the list reaches its end and loads the page stored in pageNumber.
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {

			public void onLoadMoreItems() {
				new Thread(pageRun).start();
			}
		});
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					// Pull-down reloads from page 1; pull-up does nothing.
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
			}
		});

	}

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			WorkShowResponse mr = null;
			try {
				HashMap<String, String> parmes = new HashMap<String, String>();
				parmes.put("userid", getUserID());
				parmes.put("pagesize", pagesize);
				// Always page 1, because this runnable serves the initial load and pull-down
				// refresh.
				parmes.put("page", "1");
				// Plain GET request; the parameters are turned into a query string by
				// HttpUtil.getData.
				String result = HttpUtil.getMsg("http://app.service.example/api/"
						+ url + "?" + HttpUtil.getData(parmes));
				mr = JsonParse.getWorkShowResponse(result);
			} catch (Exception e) {
				mr = null;
				e.printStackTrace();
			}
			if (mr != null) {
				handler.sendMessage(handler.obtainMessage(1, mr));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	private Runnable pageRun = new Runnable() {
		@Override
		public void run() {
			WorkShowResponse mr = null;
			try {
				HashMap<String, String> parmes = new HashMap<String, String>();
				parmes.put("userid", getUserID());
				parmes.put("pagesize", pagesize);
				// pageNumber is read on the background thread and only advanced by the handler
				// after a successful reply.
				parmes.put("page", pageNumber + "");
				String result = HttpUtil.getMsg("http://app.service.example/api/"
						+ url + "?" + HttpUtil.getData(parmes));
				mr = JsonParse.getWorkShowResponse(result);
			} catch (Exception e) {
				mr = null;
				e.printStackTrace();
			}
			if (mr != null) {
				handler.sendMessage(handler.obtainMessage(2, mr));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	private static class MyHandler extends Handler {
		// 定义弱引用实例
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			WorkPopularityActivity reference = (WorkPopularityActivity) this.reference
					.get();
			if (reference == null) {
				return;
			}
			// Ends the refresh indicator for every reply, including failures.
			reference.pullToRefreshView.onRefreshComplete();

			switch (msg.what) {
			case 1:
				WorkShowResponse mr1 = (WorkShowResponse) msg.obj;
				if (mr1.isSuccess()) {

					// Page 1 replaces the list and creates a new adapter, so pages appended
					// earlier are dropped.
					list = mr1.getData().getWorkshow().getItems();
					reference.listView.onFinishLoading(mr1.getData()
							.getWorkshow().hasMore());
					adapter = reference.new MyListAdapter(reference, list);
					reference.listView.setAdapter(adapter);
					// The next load-more asks for page 2. For example, after that loads,
					// pageNumber becomes 3.
					reference.pageNumber = 2;
					reference.pullToRefreshView.setEmptyView(list.isEmpty() ? reference.mEmptyLayout
							: null);

				} else {
					reference.listView.onFinishLoading(false);
					reference.showErrorToast(mr1.getMessage());
				}
				break;
			case 2:
				WorkShowResponse mr2 = (WorkShowResponse) msg.obj;
				if (mr2.isSuccess()) {
					List<WorkShowBean> items = mr2.getData().getWorkshow()
							.getItems();
					// Appends to the same list object the adapter holds, so notifyDataSetChanged
					// is enough to show the new rows.
					list.addAll(items);
					adapter.notifyDataSetChanged();
					reference.listView.onFinishLoading(mr2.getData()
							.getWorkshow().hasMore());
					reference.pageNumber++;
				} else {
					reference.listView.onFinishLoading(false);
					reference.showErrorToast(mr2.getMessage());
				}
				break;
			// Message 5 or any other code shows a generic error and stops further load-more
			// attempts.
			default:
				reference.showErrorToast();
				reference.listView.onFinishLoading(false);
				break;
			}

		}
	}

	private class MyListAdapter extends BaseAdapter {

		private List<WorkShowBean> list;
		private Context mContext;
		private LayoutInflater mInflater;
		private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();

		public MyListAdapter(Context context, List<WorkShowBean> adapterlist) {
			this.mContext = context;
			this.list = adapterlist;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the bean; rows read their data straight from the
			// list instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			final ViewHolders holders;
			View view = converView;

			// Standard holder pattern: views are looked up once when inflated and then reused
			// through the view's tag.
			if (converView == null) {
				holders = new ViewHolders();
				view = mInflater.inflate(R.layout.listitem_workshow, null);
				holders.item_name = (TextView) view
						.findViewById(R.id.item_name);
				holders.avator = (ImageView) view.findViewById(R.id.avator);
				holders.name = (TextView) view.findViewById(R.id.name);
				holders.likecount = (TextView) view.findViewById(R.id.likecount);
				view.setTag(holders);
			} else {
				holders = (ViewHolders) converView.getTag();
			}

			final WorkShowBean workShow = list.get(position);

			holders.item_name.setText(workShow.getSong());
			holders.name.setText(workShow.getUser().getName());
			holders.likecount.setText(workShow.getLikecount());

			// The poster image is loaded only when the work has one, using the app's shared
			// rectangular image options.
			if (workShow.getPoster() != null) {
				ImageLoader.getInstance().displayImage(
						workShow.getPoster().getSmall(), holders.avator,
						getITopicApplication().getOtherManage()
								.getRectDisplayImageOptions());
			}
			
			// Stores the tapped work in the user bean manager before opening PlayMusicActivity
			// with msg "0", which lets the player find the stored work.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity(workShow);
					Intent intent=new Intent(WorkPopularityActivity.this,PlayMusicActivity.class);
					intent.putExtra("msg","0");
					startActivity(intent);
				}
			});

			return view;
		}

		class ViewHolders {
			private ImageView avator;
			private TextView item_name;
			public TextView likecount;
			public TextView name;
		}

	}
}
