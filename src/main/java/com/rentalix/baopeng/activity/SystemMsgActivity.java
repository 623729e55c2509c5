/*
 * Loads the current user's notices page by page over HTTP GET and shows them in a pull-to-refresh
 * list. The `run` Runnable fetches page 1 and `pageRun` fetches `pageNumber`, both on new threads.
 * Their results reach `MyHandler` as message 1, 2 or 5, which replaces or extends the static
 * `list` and adjusts `pageNumber`. Each row opens a different screen according to the notice's
 * type, passing the notice's `ntypeid` as that screen's id or URL.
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
import com.rentalix.baopeng.bean.NoticelistResponse;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.my.order.OrderMusicDetailsActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 系统消息
*/
public class SystemMsgActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	private MyListAdapter adapter;

	private String memberid,url;
	private View mEmptyLayout;
	/**
	 * Static, so it is shared by every instance of this activity. The handler assigns it directly
	 * rather than through the activity reference.
	 */
	private static List<NoticelistResponse.Data.Items> list;
	/**
	 * Next page that `pageRun` asks for: 2 after a first-page success, then incremented after each
	 * appended page.
	 */
	private int pageNumber = 1;
	private String pagesize = "30";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);

		initView();
		initListener();
	}

	private void initView() {
		initProgressDialog();

		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();

		mEmptyLayout = LayoutInflater.from(SystemMsgActivity.this).inflate(
				R.layout.listview_empty, null);

		refresh();

	}

	private void refresh() {
		// Shows the refresh indicator before the request; the handler hides it when any message
		// arrives.
		pullToRefreshView.setRefreshing();
		new Thread(run).start();
	}

	private void initListener() {

		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() { // 加载更多
					@Override
					public void onLoadMoreItems() {
						new Thread(pageRun).start();
					}
				});
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<PagedListView>() { // 刷新
					@Override
					public void onPullDownToRefresh() {
						new Thread(run).start();
					}

					@Override
					public void onPullUpToRefresh() {
					}
				});
		// The listener does nothing. Taps are handled by the per-row click listener set in
		// `getView`.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			NoticelistResponse contactsResponse = null;
			try {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				// Fixed at page 1 so a pull-down refresh starts the list over.
				map.put("page", "1");
				// Parameters are sent as a query string on a GET, appended after the "?" in the
				// URL.
				contactsResponse = JsonParse.getNoticelistResponse(HttpUtil
						.getMsg("http://app.music.example/api/user/noticelist?"
								+ HttpUtil.getData(map)));

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (contactsResponse != null) {
				handler.sendMessage(handler.obtainMessage(1, contactsResponse));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	private Runnable pageRun = new Runnable() {
		@Override
		public void run() {
			NoticelistResponse contactsResponse = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				// Uses the page the handler last advanced to; it stays unchanged while a page
				// request fails.
				map.put("page", pageNumber + "");
				contactsResponse = JsonParse.getNoticelistResponse(HttpUtil
						.getMsg("http://app.music.example/api/user/noticelist?"
								+ HttpUtil.getData(map)));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (contactsResponse != null) {
				handler.sendMessage(handler.obtainMessage(2, contactsResponse));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	// ListView的数据适配器
	private class MyListAdapter extends BaseAdapter { // 消息列表适配器
		private Context mContext;
		private LayoutInflater mInflater;
		private List<NoticelistResponse.Data.Items> list;
		private ImageLoader imageLoader = ImageLoader.getInstance();

		// 构造函数
		public MyListAdapter(Context context,
				List<NoticelistResponse.Data.Items> list) {
			this.mContext = context;
			this.list = list;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() { // 定义数据列表长度
			return list.size();
		}

		@Override
		public Object getItem(int arg0) { // 获取一个列表项
			return arg0;
		}

		@Override
		public long getItemId(int arg0) { // 获取一个列表项的标号
			return arg0;
		}

		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			ViewHolders holder = null;
			if (arg1 == null) {
				holder = new ViewHolders();
				arg1 = mInflater.inflate(R.layout.listitem_msglist, null);
				holder.name = (TextView) arg1.findViewById(R.id.name);
				holder.datetime = (TextView) arg1.findViewById(R.id.datetime);
				holder.content = (TextView) arg1.findViewById(R.id.content);
				holder.count = (TextView) arg1.findViewById(R.id.count);
				holder.avator = (ImageView) arg1.findViewById(R.id.avator);
				arg1.setTag(holder);

			} else {
				holder = (ViewHolders) arg1.getTag();
			}
			// Captured as final so the row's click listener acts on this notice even after the row
			// is recycled.
			final NoticelistResponse.Data.Items items = list.get(arg0);

			holder.name.setText(items.getTitle());
			try {
				// Converts the notice's datetime into text relative to now. If parsing throws, the
				// datetime view keeps its previous text.
				String dateStr = HttpUtil.getTimeStringFromNow(HttpUtil.getTimeLong(items.getDatetime()));
				holder.datetime.setText(dateStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.content.setText(items.getDetail());
			// The count badge from the shared row layout is always hidden for notices.
			holder.count.setVisibility(View.GONE);
			// The poster URL is loaded into the avatar view with the app's circular image options.
			ImageLoader.getInstance().displayImage(items.getPoster(),
					holder.avator,
					getITopicApplication().getOtherManage()
							.getCircleOptionsDisplayImageOptions());

			// 类型：1生活秀、2作品秀、3PK秀、4连接(直接弹出)、5连接（留言板）、6成员（个人资料）、7成员（查看订单）、8评论详情

			arg1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // `getType` must be non-null, since `equals` is called on it. Types outside 1
					 // to 8 make the tap do nothing.
					 if (items.getType().equals("1")) {
						 TopicBean topicBean = new TopicBean();
						 // For every type except 5, `ntypeid` carries the target's id or, for type
						 // 4, a URL.
						 topicBean.setLid(items.getNtypeid());// 主题Id
						 Intent itemIntent = new Intent(
								 mContext,
								 LifeShowDetailActivity.class);
						 Bundle mBundle = new Bundle();
						 mBundle.putSerializable("lifeshow", topicBean);
						 itemIntent.putExtras(mBundle);
						 mContext.startActivity(itemIntent);
					 } else if (items.getType().equals("2")) {
						 WorkShowBean workshowBean = new WorkShowBean();
						 workshowBean.setWid(items.getNtypeid());// 主题Id
						 Intent itemIntent = new Intent(
								 mContext,
								 com.rentalix.baopeng.activity.WorkShowDetailActivity.class);
						 Bundle mBundle = new Bundle();
						 mBundle.putSerializable("workshow", workshowBean);
						 itemIntent.putExtras(mBundle);
						 mContext.startActivity(itemIntent);
					 } else if (items.getType().equals("3")) {
						 Intent itemIntent = new Intent(
								 mContext,
								 PKShowDetailActivity.class);
						 // type=1 PK秀详情
						 itemIntent.putExtra("type", "1");
						 // "ism" is fixed to "0" for every PK notice opened from here.
						 itemIntent.putExtra("ism", "0");
						 itemIntent.putExtra("pkid", items.getNtypeid());
						 mContext.startActivity(itemIntent);
					 }else if (items.getType().equals("4")) {
						 Intent itemIntent = new Intent(
								 mContext,
								 WebViewActivity.class);
						 // For type 4 the `ntypeid` string is passed through as the URL to load.
						 itemIntent.putExtra("url", items.getNtypeid());
						 mContext.startActivity(itemIntent);
					 } else if (items.getType().equals("5")) {
						 Intent itemIntent = new Intent(mContext,
								 MessageBoardActivity.class);
						 // Type 5 ignores `ntypeid` and opens the current user's own message
						 // board, started from the outer activity.
						 itemIntent.putExtra("uid", getUserID());
						 startActivity(itemIntent);
					 }else if (items.getType().equals("6")) {
						 Intent itemIntent = new Intent(mContext,
								 PersonalDataActivity.class);
						 // Type 6 treats `ntypeid` as the member's user id for the profile screen.
						 itemIntent.putExtra("uid", items.getNtypeid());
						 mContext.startActivity(itemIntent);
					 }else if (items.getType().equals("7")) {
						 Intent intent = new Intent(mContext,
								 OrderMusicDetailsActivity.class);
						 // Type 7 passes `ntypeid` as the order's "aid".
						 intent.putExtra("aid", items.getNtypeid());
						 mContext.startActivity(intent);
					 }else if (items.getType().equals("8")) {
						 Intent itemIntent = new Intent(
								 mContext,
								 CommentDetailActivity.class);
						 itemIntent.putExtra("rid", items.getNtypeid());
						 // Comment details are always opened with type "0" from here.
						 itemIntent.putExtra("type", "0");
						 mContext.startActivity(itemIntent);
					 }

				}
			});
			return arg1;
		}

		class ViewHolders { // 列表项视图缓存
			private TextView name, datetime, content, count;
			private ImageView avator;

		}

	}

	/**
	 * Delivers worker results on the looper of the thread that created it. It holds the activity
	 * weakly and drops messages once the activity is gone.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			SystemMsgActivity theActivity = (SystemMsgActivity) reference
					.get();

			if (theActivity == null) {
				return;
			}
			// Ends the refresh animation for success, server error and failure alike.
			theActivity.pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
			case 1: // 加载数据
				NoticelistResponse contactsResponse = (NoticelistResponse) msg.obj; // 获取返回的数据
				if (contactsResponse.isSuccess()) {
					// Writes the shared static list, and the new adapter below keeps a reference
					// to that same object.
					list = contactsResponse.getData().getItems();

					theActivity.listView.onFinishLoading(contactsResponse
							.getData().hasMore());
					theActivity.adapter = theActivity.new MyListAdapter(theActivity, list);
					theActivity.listView.setAdapter(theActivity.adapter);
					// Page 1 is in, so the next load-more request asks for page 2.
					theActivity.pageNumber = 2;
					theActivity.pullToRefreshView.setEmptyView(list.isEmpty() ? theActivity.mEmptyLayout
							: null);

				} else {
					theActivity.listView.onFinishLoading(false);
					theActivity.showErrorToast(contactsResponse.getMessage());
				}
				break;
			case 2: // 翻页
				NoticelistResponse contactsResponseMore = (NoticelistResponse) msg.obj; // 获取返回的数据
				if (contactsResponseMore.isSuccess()) {
					List<NoticelistResponse.Data.Items> beanList = contactsResponseMore
							.getData().getItems();
					// Extends the list the adapter already holds, so `notifyDataSetChanged` shows
					// the added notices.
					list.addAll(beanList);
					theActivity.adapter.notifyDataSetChanged();
					theActivity.listView.onFinishLoading(contactsResponseMore
							.getData().hasMore());
					theActivity.pageNumber++;
				} else {
					theActivity.listView.onFinishLoading(false);
					theActivity.showErrorToast(contactsResponseMore
							.getMessage());
				}
				break;
			// No response was parsed. A generic error toast is shown and load-more is switched
			// off.
			case 5:
				theActivity.showErrorToast();
				theActivity.listView.onFinishLoading(false);
				break;
			}
		}
	}

	/**
	 * Field initializer, so the handler is tied to the thread that constructs the activity.
	 */
	private MyHandler handler = new MyHandler(this);

}
