/*
 * Shows a paged, pull-to-refresh list of users for one of five list kinds picked by the "type"
 * extra: fans, followed users, member picks, music picks or newcomer picks. onCreate maps the type
 * to a title and an endpoint path, and initView then starts the first-page load. Background
 * runnables fetch pages or post follow changes and hand every result to MyHandler as a message
 * code, and MyHandler updates the list on the UI thread. The list, the page counter and the
 * adapter are shared between the handler and the adapter. Follow-button clicks record the target
 * user and the new relation in static fields that the handler reads when the server reply arrives.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.UserfocusResponse;
import com.rentalix.baopeng.bean.UserfocusResponse.Data.UserFocus;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 粉丝/关注/会员推荐
 */
public class FollowsCountActivity extends BaseActivity implements OnClickListener {
	private PagedListView listView;
	// 数据加载要用的参数
	private int pageNumber = 1;
	private PullToRefreshPagedListView pullToRefreshView;
	private boolean isFansList = true;
	/**
	 * Sent as the pagesize parameter of every list request.
	 */
	private String pagesize = "30";
	/**
	 * uid is read from the intent only for types "0" and "1", and only those requests send it.
	 */
	private String memberid, uid;
	/**
	 * Created during construction on the main thread, so messages posted from worker threads are
	 * handled there.
	 */
	private MyHandler handler = new MyHandler(this);
	/**
	 * Endpoint path that both list runnables append to the API base.
	 */
	private String url;
	private List<UserFocus> list;
	/**
	 * type picks the endpoint, the title and the request parameters. tt defaults to "0"; only "1"
	 * shows the follow button in the fan and follow lists.
	 */
	private String type,tt = "0";// 0粉丝，1关注，3会员推荐，4音乐推荐人，6新人推荐
	private MyListAdapter adapter;
	private View mEmptyLayout;
	/**
	 * Static fields shared by every instance. They hold the user id and the relation value from
	 * the last follow-button click, and MyHandler cases 9 and 10 read them to patch the matching
	 * rows.
	 */
	private static String item_id,relation;
	
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followscount);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		TextView title = (TextView) findViewById(R.id.title);
		String tttt = intent.getStringExtra("tt");
		// The tt extra is optional; without it tt keeps "0", which hides the follow button.
		if(tttt != null)tt = tttt;
		
		// The type extra is required, because a missing one makes this equals call throw. Types
		// "3" and "4" share one endpoint, and only "4" adds type=musicman to its requests.
		if (type.equals("0")) {
			uid = intent.getStringExtra("uid");
			title.setText("粉丝");
			url = "user/userfans";
		} else if (type.equals("1")) {
			uid = intent.getStringExtra("uid");
			title.setText("关注");
			url = "user/userfocus";
		} else if (type.equals("3")) {
			title.setText("会员推荐");
			url = "index/recomusers";
		} else if (type.equals("4")) {
			title.setText("音乐推荐人");
			url = "index/recomusers";
		} else if (type.equals("6")) {
			title.setText("新人推荐");
			url = "index/newmans";
		}
		// initView triggers the first load before the listeners are attached. The reply is handled
		// on the main thread only after onCreate returns, so the listeners are in place by then.
		initView();
		initListener();
		
		findViewById(R.id.back).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				hideKeyboard();
				finish();
			}
		});
	}

	private void initView() {
		initProgressDialog();
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		// Inflated once and reused as the empty view whenever a first-page load returns no rows.
		mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
		refresh();
	}

	private void refresh() {
		// Shows the refresh indicator for the initial load; MyHandler clears it on every message
		// it handles.
		pullToRefreshView.setRefreshing();
		Thread thread = new Thread(run);
		thread.start();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void initListener() {
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				// Load-more fetches page pageNumber in the background, and the reply arrives as
				// code 2, which appends the rows.
				Thread thread = new Thread(pageRun);
				thread.start();
			}
		});
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				// Pull-down reloads page 1 through the same runnable as the initial load, which
				// replaces the list and the adapter.
				Thread thread = new Thread(run);
				thread.start();
			}

			@Override
			public void onPullUpToRefresh() {
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * Holds the activity weakly, so a reply that arrives after the activity is gone is dropped.
	 * Codes are 1 for the first page, 2 for the next page, 9 for the follow reply and 10 for the
	 * unfollow reply. Any other code, including the 5 sent on a network or parse failure, goes to
	 * the default branch.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			final FollowsCountActivity activity = (FollowsCountActivity) reference.get();
			if (activity == null) {
				return;
			}
			// Runs for every code, including follow replies, so the refresh indicator is always
			// cleared.
			activity.pullToRefreshView.onRefreshComplete();

			UserfocusResponse refreshList;
			switch (msg.what) {
			case 1:
				refreshList = (UserfocusResponse) msg.obj;
				if (refreshList.isSuccess()) {
					// Builds a fresh adapter instead of updating the old one, so a pull-down
					// refresh discards the earlier pages.
					activity.list = refreshList.getData().getItems();
					activity.listView.onFinishLoading(refreshList.getData().hasMore());
					activity.adapter = activity.new MyListAdapter(activity, activity.list);
					activity.listView.setAdapter(activity.adapter);
					// Page 1 is loaded, so the next load-more asks for page 2.
					activity.pageNumber = 2;
					activity.pullToRefreshView.setEmptyView(activity.list.isEmpty() ? activity.mEmptyLayout : null);
				} else {
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(refreshList.getMessage());
				}
				break;
			case 10:
				progress.dismiss();
				if (!((BaseResponse) msg.obj).isSuccess()) {
					activity.showErrorToast(((BaseResponse) msg.obj).getMessage());
					break;
				}
				// Unfollow reply. relation was set at click time: "0" when the row was "1", and
				// "2" when it was "3". Rows whose new relation is neither "1" nor "2" are removed.
				// For example, unfollowing a row with relation "1" sets "0" and removes it, while
				// a row with "3" stays with "2".
				if (activity.list != null) {
					// An iterator is needed because rows are removed during the walk; removing
					// through the list inside a for-each would throw
					// ConcurrentModificationException.
					Iterator<UserFocus> iterator = activity.list.iterator();
					while (iterator.hasNext()) {
						UserFocus focus = iterator.next();
						if (focus.getUserid().equals(item_id)) {
							if(!relation.equals("1") && !relation.equals("2")){
								iterator.remove();
							}else{
								focus.setRelation(relation);
							}
						}
					}
					activity.adapter.notifyDataSetChanged();
				}
				break;
			case 9:
				progress.dismiss();
				if (!((BaseResponse) msg.obj).isSuccess()) {
					activity.showErrorToast(((BaseResponse) msg.obj).getMessage());
					break;
				}
				if (activity.list != null) {
					// Follow reply: every row with the clicked user id takes the relation set at
					// click time, which is "3", and the adapter redraws its button.
					for (UserFocus focus : activity.list) {
						if (focus.getUserid().equals(item_id)) {
							focus.setRelation(relation);
						}
					}
					activity.adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				refreshList = (UserfocusResponse) msg.obj;
				if (refreshList.isSuccess()) {
					List<UserFocus> moreList = refreshList.getData().getItems();
					// Appends to the same list object the adapter holds, so notifyDataSetChanged
					// shows the new rows. For example, after page 2 loads, pageNumber goes from 2
					// to 3.
					activity.list.addAll(moreList);
					activity.adapter.notifyDataSetChanged();
					activity.listView.onFinishLoading(refreshList.getData().hasMore());
					++activity.pageNumber;
				} else {
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(refreshList.getMessage());
				}
				break;
			// Handles code 5 from any runnable: it hides the progress dialog, shows a generic
			// error and ends load-more.
			default:
				progress.dismiss();
				activity.showErrorToast();
				activity.listView.onFinishLoading(false);
				break;
			}
		}
	}

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			UserfocusResponse response = null;
			try {
				HashMap<String,String> param1 = new HashMap<String, String>();
				// Every list request sends the user id, pagesize and page. Type "4" adds
				// type=musicman, and types "0" and "1" add uid.
				param1.put("userid", getUserID());
				param1.put("pagesize", pagesize);
				if(type.equals("4")){
					param1.put("type", "musicman");
				}
				if(type.equals("0") || type.equals("1")){
					param1.put("uid", uid);
				}
				// Always page 1, because this runnable serves both the first load and pull-down
				// refresh.
				param1.put("page", "1");
				// Any exception while building, fetching or parsing leaves response null, which is
				// reported as code 5.
				response = JsonParse.getUserfocusResponse(HttpUtil.getMsg("http://app.service.example/api/"+url+"?"+HttpUtil.getData(param1)));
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
			UserfocusResponse response = null;
			try {
				HashMap<String,String> param1 = new HashMap<String, String>();
				param1.put("userid", getUserID());
				param1.put("pagesize", pagesize);
				// pageNumber is read on this worker thread and changes only in MyHandler after the
				// reply.
				param1.put("page",""+pageNumber);
				if(type.equals("4")){
					param1.put("type", "musicman");
				}
				if(type.equals("0") || type.equals("1")){
					param1.put("uid", uid);
				}
				response = JsonParse.getUserfocusResponse(HttpUtil.getMsg("http://app.service.example/api/"+url+"?"+HttpUtil.getData(param1)));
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
	/**
	 * Inner class, so getView can read the activity's type, tt and runnables and can start
	 * activities.
	 */
	private class MyListAdapter extends BaseAdapter {
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private LayoutInflater mInflater;
		private List<UserFocus> list;
		private Context mContext;

		public MyListAdapter(Context context, List<UserFocus> list) {
			this.mContext = context;
			this.list = list;
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Counts the list it was given, which is the same object MyHandler appends to and
			// removes from.
			return list.size();
		}

		/**
		 * 获取item
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * 获取item的ID
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 获取item的view
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolders holder;
			// View-holder reuse: a recycled row keeps its holder in the view tag, so findViewById
			// runs once per inflated row.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.listitem_follower, null);
				holder = new ViewHolders();
				holder.item_name = (TextView) view.findViewById(R.id.item_name);
				holder.item_text = (TextView) view.findViewById(R.id.item_text);
				holder.item_btn = (Button) view.findViewById(R.id.item_btn);
				holder.avator = (ImageView) view.findViewById(R.id.avator);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolders) view.getTag();
			}
			final UserFocus tb = list.get(position);
			// Concatenating with "" shows the text "null" for a missing name or signature instead
			// of throwing.
			holder.item_name.setText(""+tb.getName());
			holder.item_text.setText(""+tb.getSignature());
			
			imageLoader.displayImage(tb.getAvatar().getSmall(), holder.avator,getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
			
			// The button shows only in the fan and follow lists and only when tt is "1". Relation
			// "1" draws one icon, "3" another, and any other value draws the follow icon.
			if(type.equals("0")||type.equals("1")){
				if(tt.equals("1")){
					relation = tb.getRelation();
					if(tb.getRelation().equals("1")){
						holder.item_btn.setBackgroundResource(R.drawable.me_logo_ygz);
					}else if(tb.getRelation().equals("3")){
						holder.item_btn.setBackgroundResource(R.drawable.me_logo_xhgz);
					}else{
						holder.item_btn.setBackgroundResource(R.drawable.me_logo_gz);
					}
				}else{
					holder.item_btn.setVisibility(View.GONE);
				}
			}else{
				holder.item_btn.setVisibility(View.GONE);
			}
			// The listener is replaced on every bind, so it captures the row's current item.
			holder.item_btn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					progress.show();
					// The statics carry the target to the runnable and to MyHandler. relation is
					// assigned after the thread starts, but the reply is handled on the main
					// thread only after this click handler returns, so MyHandler sees the new
					// value. Relation "1" unfollows and becomes "0", "3" unfollows and becomes
					// "2", and any other value follows and becomes "3".
					item_id = tb.getUserid();
					if(tb.getRelation().equals("1")){
						//cancelfriend
						Thread thread = new Thread(cancelfriendRun);
						thread.start();
						relation = "0";
					}else if(tb.getRelation().equals("3")){
						Thread thread = new Thread(cancelfriendRun);
						thread.start();
						relation = "2";
					}else{
						Thread thread = new Thread(addfriendRun);
						thread.start();
						relation = "3";
					}
				}
			});
			// Tapping anywhere else on the row opens that user's profile with their id.
			view.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, PersonalDataActivity.class);
					intent.putExtra("uid", tb.getUserid());
					startActivity(intent);
				}
			});
			return view;
		}

		class ViewHolders {
			private TextView item_name,item_text;
			private Button item_btn;
			private ImageView avator;
		}
	}
	/**
	 * Posts the current user and item_id to addfriend. The reply comes back as code 9, and a
	 * failure as code 5.
	 */
	private Runnable addfriendRun = new Runnable() {
		@Override
		public void run() {
			BaseResponse response = null;
			try {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userid", getUserID());
				param.put("to_user", item_id);
				response = JsonParse.getBaseResponse(HttpUtil.postMsg(HttpUtil.getData(param), "http://app.service.example/api/user/addfriend"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(9, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};
	
	/**
	 * Posts the current user and item_id to cancelfriend. The reply comes back as code 10, and a
	 * failure as code 5.
	 */
	private Runnable cancelfriendRun = new Runnable() {
		@Override
		public void run() {
			BaseResponse response = null;
			try {
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("userid", getUserID());
				param.put("to_user", item_id);
				response = JsonParse.getBaseResponse(HttpUtil.postMsg(HttpUtil.getData(param), "http://app.service.example/api/user/cancelfriend"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(10, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};
}
