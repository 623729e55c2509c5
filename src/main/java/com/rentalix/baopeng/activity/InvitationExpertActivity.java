/*
 * Shows a paged, pull-to-refresh list of users, each with a level and an hourly review price, and
 * lets the user pick one user and one work, then submit a review invitation. Network work runs on
 * plain threads: run loads page 1, pageRun loads later pages and tjrun submits. Each thread
 * reports back to the main thread through MyHandler with code 1, 2 or 3, or 5 on failure. The list
 * and its selection map are static fields shared by the handler, the adapter and the click
 * handler, so the map must be rebuilt whenever the list is replaced. A successful submission opens
 * AppointmentMusicPayActivity with the returned order data.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.CommentDetailResponse;
import com.rentalix.baopeng.bean.MakerlistResponse;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.JsonUtil;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class InvitationExpertActivity extends BaseActivity implements View.OnClickListener {
	private View pullView;
	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;

	/**
	 * Next page to request. It is set to 2 after each successful refresh and incremented after
	 * each appended page.
	 */
	private int pageNumber = 1;
	/**
	 * Generation counter raised on each successful refresh. pageRun reads it on its worker thread
	 * to capture it, which is why it is volatile.
	 */
	private volatile int refreshCount;
	private String pagesize = "30";
	private MyHandler handler = new MyHandler(this);

	private Button ly_btn;

	private TextView music_text;

	/**
	 * Id of the work chosen in WorkSelectActivity. While it is empty, submission is refused.
	 */
	private String zp_id = "";
	private String pid;
	private static List<User> list;
	private MyListAdapter adapter;
	/**
	 * Index of the selected row in list. It is reset to 0 on refresh to match the default
	 * selection.
	 */
	private int positions = 0;
	private View mEmptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_expert);
		BackButtonListener();
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	/**
	 * Maps each row index to its checked state, with at most one true entry. getView unboxes the
	 * entry for every position, so every list index needs a key.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	/**
	 * 初始化选中状态,默认选中第一项
	 */
	public static void init() {
		// Builds a new map rather than clearing the old one, so any adapter holding the old map
		// must be recreated. list must already be set, or size() fails.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			if (0 == i) {
				isSelected.put(i, true);
			} else {
				isSelected.put(i, false);
			}
		}
	}

	/**
	 * Adapter over the list and selection map references given at construction. Each row shows
	 * name, avatar, level and price parsed from the user's detail JSON, and tapping a row moves
	 * the single selection there.
	 */
	private class MyListAdapter extends BaseAdapter {
		private LayoutInflater mInflater; // 得到一个LayoutInfalter对象用来导入布局

		private InvitationExpertActivity mContext;

		private List<User> list;
		private HashMap<Integer, Boolean> isSelected;

		public MyListAdapter(InvitationExpertActivity context, List<User> list, HashMap<Integer, Boolean> isSelected2) {
			this.isSelected = isSelected2;
			this.mContext = context;
			this.list = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself, not the User.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, android.view.ViewGroup parent) {

			ViewHolders holder = null;
			if (convertView == null) {
				holder = new ViewHolders(); // 得到各个控件的对象
				convertView = mInflater.inflate(R.layout.item_sound_record, null); // 导入布局并赋值给convertview
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.mixerLevelStr = (TextView) convertView.findViewById(R.id.mixerLevelStr);
				holder.signature = (TextView) convertView.findViewById(R.id.signature);
				holder.rdo1 = (CheckBox) convertView.findViewById(R.id.rdo1);
				holder.avator = (ImageView) convertView.findViewById(R.id.avator);
				holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				convertView.setTag(holder); // 为view设置标签
			} else {
				holder = (ViewHolders) convertView.getTag(); // 取出holder
			}
			User item = list.get(position);
			String json = item.getDetail();
			holder.item_name.setText("" + item.getName());
			if (item.getAvatar() != null) {
				ImageLoader.getInstance().displayImage(item.getAvatar().getSmall(), holder.avator, getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
			}
			holder.rdo1.setVisibility(View.VISIBLE);
			// Detail is a JSON string. A key missing from it renders as the text null, e.g. a row
			// without reviewMoney shows null元/小时.
			HashMap<String, Object> cont = JsonUtil.getObject(json, HashMap.class);
			holder.mixerLevelStr.setText("" + cont.get("professorLevelStr"));
			holder.signature.setText("" + cont.get("reviewMoney") + "元/小时");

			// Unboxes the stored Boolean, so a position with no map entry throws.
			holder.rdo1.setChecked(isSelected.get(position));
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Choosing a new row clears every flag, sets this one and shows its price on
					// the button, e.g. reviewMoney 200 gives ￥200 | 邀请点评. Tapping the already
					// selected row keeps it selected and only resets the label.
					if (!isSelected.get(position)) {
						positions = position;
						init(position);
						HashMap<String, Object> cont = JsonUtil.getObject(list.get(position).getDetail(), HashMap.class);
						ly_btn.setText("￥" + cont.get("reviewMoney") + " | " + "邀请点评");
					} else {
						ly_btn.setText("邀请点评");
					}
					// Redraws all rows so the previously checked box is cleared.
					adapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		class ViewHolders {

			private ImageView avator;
			private TextView item_name;
			public TextView mixerLevelStr;
			public TextView signature;

			public CheckBox rdo1;
			public LinearLayout layout;

		}

		/**
		 * Clears every flag for the current list, then sets one, keeping a single selected index
		 * that positions mirrors.
		 */
		public void init(int position) {
			for (int i = 0; i < list.size(); i++) {
				isSelected.put(i, false);
			}
			isSelected.put(position, true);
		}
	}

	private void initView() {
		initProgressDialog();
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		ly_btn = (Button) findViewById(R.id.ly_btn);
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
		ly_btn.setOnClickListener(this);

		// The refresh result is handled on the main thread only after onCreate returns, so the
		// header added next is in place before setAdapter runs.
		refresh();
		initHeadImage();
	}

	public void initHeadImage() {
		// Drops the previous header before inflating a new one, so repeated calls never stack
		// headers. The count check skips removal on the first call, when pullView is still null.
		if (listView.getHeaderViewsCount() > 0)
			listView.removeHeaderView(pullView);
		LayoutInflater factory = LayoutInflater.from(getApplicationContext());
		pullView = factory.inflate(R.layout.head_invitation, null);
		RelativeLayout music_btn = (RelativeLayout) pullView.findViewById(R.id.music_btn);
		music_text = (TextView) pullView.findViewById(R.id.music_text);
		music_btn.setOnClickListener(this);
		listView.addHeaderView(pullView);
	}

	/**
	 * 下拉刷新
	 */
	private void refresh() {
		// Shows the refreshing indicator. Every handled message calls onRefreshComplete to clear
		// it.
		pullToRefreshView.setRefreshing();
		new Thread(run).start();

	}

	private void initListener() {
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				// Each load-more starts a thread that reads pageNumber. The page number advances
				// only when a successful response is handled.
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

	/**
	 * Fetches page 1 and posts code 1 with the response, or code 5 when the request or parsing
	 * threw.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			MakerlistResponse response = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				map.put("page", "1");
				map.put("comid", "1");
				String json = HttpUtil.getData(map);
				json = HttpUtil.postMsg(json, "http://api.music-app.example/api/found/professor_list");
				response = JsonParse.getMakerlistResponse(json);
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
			MakerlistResponse response = null;
			// Captured before the request so the handler can tell whether a refresh completed
			// while this page was loading.
			int requestCount = refreshCount;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				map.put("page", pageNumber + "");
				map.put("comid", "1");
				String json = HttpUtil.getData(map);
				json = HttpUtil.postMsg(json, "http://api.music-app.example/api/found/professor_list");
				response = JsonParse.getMakerlistResponse(json);
			} catch (Exception e) {
				progress.dismiss();
				e.printStackTrace();

			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(2, requestCount, 0, response));
			} else {
				progress.dismiss();
				handler.sendEmptyMessage(5);
			}
		}
	};

	/**
	 * Submits the invitation for user pid and work zp_id. onClick sets both before this thread
	 * starts. Posts code 3 or 5.
	 */
	private Runnable tjrun = new Runnable() {
		@Override
		public void run() {
			CommentDetailResponse response = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pid", pid);
				map.put("wid", zp_id);
				String json = HttpUtil.getData(map);
				json = HttpUtil.postMsg(json, "http://api.music-app.example/api/review/post_review");
				response = JsonParse.getCommentDetailResponse(json);
			} catch (Exception e) {
				e.printStackTrace();

			}
			if (response != null) {

				handler.sendMessage(handler.obtainMessage(3, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	/**
	 * Static and holding only a weak reference, so queued messages do not keep a finished activity
	 * alive. Messages that arrive after it is collected are dropped.
	 */
	private static class MyHandler extends Handler {

		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			InvitationExpertActivity activity = (InvitationExpertActivity) reference.get();

			if (activity == null)
				return;
			// Every message ends the pull indicator, whatever its code.
			activity.pullToRefreshView.onRefreshComplete();

			switch (msg.what) {
				case 1: {
					MakerlistResponse response = (MakerlistResponse) msg.obj;
					if (response.isSuccess()) {
						// Replaces the shared list and rebuilds the selection map with row 0
						// checked. A new adapter is created because init swapped the map object.
						list = response.getData().getItems();
						init();
						activity.positions = 0;
						activity.listView.onFinishLoading(response.getData().hasMore());

						activity.adapter = activity.new MyListAdapter(activity, list, isSelected);
						activity.listView.setAdapter(activity.adapter);
						// Page 1 is loaded, so the next load-more asks for page 2.
						activity.pageNumber = 2;
						// Makes any page request started before this refresh stale.
						activity.refreshCount++;
						activity.pullToRefreshView.setEmptyView(list.isEmpty() ? activity.mEmptyLayout : null);
					} else {
						activity.listView.onFinishLoading(false);
						activity.showErrorToast(response.getMessage());
					}

				}
					break;
				case 2: {
					MakerlistResponse response = (MakerlistResponse) msg.obj;
					// The page was requested before the latest refresh; dropping it keeps old
					// items out of the new list.
					if (msg.arg1 != activity.refreshCount) {
						break;
					}

					if (response.isSuccess()) {

						List<User> items = response.getData().getItems();
						list.addAll(items);
						// 新加载的条目默认未选中
						for (int i = isSelected.size(); i < list.size(); i++) {
							isSelected.put(i, false);
						}
						activity.adapter.notifyDataSetChanged();
						activity.listView.onFinishLoading(response.getData().hasMore());
						activity.pageNumber++;
					} else {
						activity.listView.onFinishLoading(false);
						activity.showErrorToast(response.getMessage());
					}

				}
					break;
				case 3: {
					CommentDetailResponse response = (CommentDetailResponse) msg.obj;

					if (response.isSuccess()) {
						String ordernum = response.getData().getOrderNum();
						Intent intent = new Intent(activity, AppointmentMusicPayActivity.class);
						intent.putExtra("ordername", "专家点评");
						intent.putExtra("apytypestr", "邀请点评");
						intent.putExtra("orderNum", ordernum);
						intent.putExtra("bpBean", response.getData().getBpBean());
						intent.putExtra("usermoney", response.getData().getUserMoney());
						intent.putExtra("aid",response.getData().getRid());
						intent.putExtra("money", response.getData().getrMoney());
						activity.startActivity(intent);
					} else {
						activity.showErrorToast(response.getMessage());
					}
					progress.dismiss();
				}
					break;
				// Code 5 or any other code: a network or parse failure from any of the three
				// threads.
				default:
					progress.dismiss();
					activity.showErrorToast();
					activity.listView.onFinishLoading(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ly_btn:
				// Requires a chosen work first, then a selection index still inside the list.
				if (zp_id.equals("")) {
					showErrorToast("请选择作品");
				} else if (list == null || positions >= list.size()) {
					showErrorToast();
				} else {
					// pid must be set before tjrun starts because the thread reads the field.
					pid = list.get(positions).getUserid();
					refresh_tj();
				}
				break;
			case R.id.music_btn:
				Intent intent = new Intent(this, WorkSelectActivity.class);
				intent.putExtra("type", "1");
				// Request code 1. onActivityResult does not check it.
				startActivityForResult(intent, 1);
				break;
			default:
				break;
		}
	}

	/**
	 * 提交邀请点评请求
	 */
	private void refresh_tj() {
		initProgressDialog();
		progress.show();
		new Thread(tjrun).start();

	}

	// onActivityResult
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled result without data leaves the chosen work unchanged.
		if (data == null) {
			return;
		}
		// Stores the id from any result that carries data, but updates the label only when
		// resultCode is 1.
		zp_id = data.getStringExtra("id");
		String attachName = data.getStringExtra("name");
		if (resultCode == 1) {
			music_text.setText("歌曲：" + attachName);
		}
	}

}
