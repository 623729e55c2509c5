/*
 * Shows a one-to-one chat with the user passed in the launching intent, loads its history from the
 * chat server and sends new messages. Network work runs on plain background threads through three
 * Runnables: run fetches the newest page, pageRun fetches older pages on pull-down, and runs posts
 * the typed text. Each posts a result code and its response to MyHandler, which updates the
 * message list and the list view on the thread that built the activity. The list is static, so
 * every instance of this activity shares it, and initView clears it before the first load.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.ChatInfoResponse;
import com.rentalix.baopeng.bean.ChatItem;
import com.rentalix.baopeng.bean.SendChatResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgChatinfoActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	/**
	 * Static, so every instance of this screen shares it. The handler changes it in place, and the
	 * adapter holds the same object, so notifyDataSetChanged is enough to show changes.
	 */
	private static List<ChatItem> list = new ArrayList<ChatItem>();
	private MyListAdapter adapter;
	/**
	 * Next page to request on pull-down. The handler sets it to 2 after page 1 succeeds and adds
	 * one after each older page.
	 */
	private int pageNumber = 1;
	private String pagesize = "10";
	/**
	 * Created during field initialisation, so it binds to the looper of the thread constructing
	 * the activity, normally the main thread, where all view updates happen.
	 */
	private MyHandler handler = new MyHandler(this);
	private String url, memberid, name, touserid;
	/**
	 * Copied from the input field on the main thread in onClick, then read by runs on its worker
	 * thread to build the send request.
	 */
	String text;
	private static String relation;
	private EditText edit_text;
	private static String item_id;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_chatinfo);
		TextView title = (TextView) findViewById(R.id.title);
		edit_text = (EditText) findViewById(R.id.edit_text);
		Button fs_btn = (Button) findViewById(R.id.fs_btn);	
		Intent intent = getIntent();
		// Id of the other party, sent as touserid in every request; a missing extra leaves it
		// null.
		touserid = intent.getStringExtra("touserid");
		name = intent.getStringExtra("name");
		title.setText(name);
		
		// initView must run before initListener, because the listeners are attached to the views
		// that initView looks up.
		hideKeyboard();
		BackButtonListener();
		initView();
		initListener();
		fs_btn.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}
	private void initView() {
		// Clears entries left by an earlier instance, since the list is static, before the adapter
		// is attached to it.
		list.clear();
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		adapter = new MyListAdapter(this, list);
		listView.setAdapter(adapter);
		refresh();
	}
	private void refresh() {
		// Shows the refresh indicator at once; the handler hides it with onRefreshComplete
		// whatever the result.
		pullToRefreshView.setRefreshing();
		new Thread(run).start();
	}
	private void initListener() {
		listView
				.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
					@Override
					public void onLoadMoreItems() {
						// Reports at once that there is nothing more, so the bottom of the list
						// never loads anything; older messages arrive through pull-down instead.
						listView.onFinishLoading(false);
					}
				});
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh() {
						// Fetches the page at pageNumber, which holds older messages; handler case
						// 2 puts them in front of the current ones.
						new Thread(pageRun).start();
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
	// older messages are put in front of the ones already shown
	public static void initData(List<ChatItem> lists) {
		// Each item goes to index 0 in turn, so the batch ends up reversed ahead of what is shown:
		// with the list [x] and lists [a, b, c], the result is [c, b, a, x].
		int square_currt = lists.size();
		for (int i = 0; i < square_currt; i++) {
			list.add(0, lists.get(i));
		}
	}
	/**
	 * Fetches page 1. A parsed response goes to handler case 1; an exception or a null result
	 * sends code 0, which falls to the default branch.
	 */
	private Runnable run = new Runnable() {
				@Override
				public void run() {
					ChatInfoResponse response = null;
					try {
						Map<String, String> param = new HashMap<String, String>();
						param.put("userid", getUserID());
						param.put("touserid", touserid);
						param.put("pagesize", pagesize);
						param.put("page", "1");
						String data = HttpUtil.getData(param);
						String json = HttpUtil.getMsg("http://app.chatserver.example/api/user/chatinfo?" + data);
						response = JsonParse.getChatInfoResponse(json);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (null != response) {
						handler.sendMessage(handler.obtainMessage(1, response));
					} else {
						handler.sendEmptyMessage(0);
					}
				}
			};
	/**
	 * Same request as run, but with the current pageNumber. Success goes to case 2; failure sends
	 * code 5, where the null object makes case 5 show the generic error toast.
	 */
	private Runnable pageRun = new Runnable() {
		@Override
		public void run() {
			ChatInfoResponse response = null;
			try {
				Map<String, String> param = new HashMap<String, String>();
				param.put("userid", getUserID());
				param.put("touserid", touserid);
				param.put("pagesize", pagesize);
				param.put("page", pageNumber + "");
				String data = HttpUtil.getData(param);
				String json = HttpUtil.getMsg("http://app.chatserver.example/api/user/chatinfo?" + data);
				response = JsonParse.getChatInfoResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (null != response) {
				handler.sendMessage(handler.obtainMessage(2, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};
	/**
	 * Posts the text captured in onClick. The handler gets code 5 whether or not a response was
	 * parsed, and case 5 tells the two apart with its null check.
	 */
	private Runnable runs = new Runnable() {
		@Override
		public void run() {
			SendChatResponse response = null;
			try {
				Map<String, String> param = new HashMap<String, String>();
				param.put("userid", getUserID());
				param.put("touserid", touserid);
				param.put("content", text);
				String data = HttpUtil.getData(param);
				String json = HttpUtil.getMsg("http://app.chatserver.example/api/user/send_chat?" + data);
				response = JsonParse.getSendChatResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (null != response) {
				handler.sendMessage(handler.obtainMessage(5, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};
	/**
	 * Holds the activity only weakly, so pending messages do not keep it alive; a message that
	 * arrives after the activity has been collected is dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;
		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}
		@Override
		public void handleMessage(Message msg) {
			MsgChatinfoActivity activity = (MsgChatinfoActivity) reference.get();
			if (null == activity) {
				return;
			}
			// Runs before the switch, so the refresh indicator stops for every result code,
			// including sends.
			activity.pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
			case 1:
				ChatInfoResponse response1 = (ChatInfoResponse) msg.obj;
				if (response1.isSuccess()) {
					initData(response1.getData().getItems());
					activity.listView.onFinishLoading(response1.getData().hasMore());
					// A new adapter is built over the same static list and replaces any earlier
					// one.
					activity.adapter = activity.new MyListAdapter(activity, list);
					activity.listView.setAdapter(activity.adapter);
					activity.pageNumber = 2;
					activity.listView.setSelection(130);
				} else {
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(response1.getMessage());
				}
				break;
			case 2:
				ChatInfoResponse response2 = (ChatInfoResponse) msg.obj;
				if (response2.isSuccess()) {
					List<ChatItem> newDatas2 = response2.getData().getItems();
					initData(newDatas2);
					activity.adapter.notifyDataSetChanged();
					activity.listView.onFinishLoading(response2.getData().hasMore());
					activity.pageNumber++;
					// The older items now fill indexes 0 to size-1, so selecting index size keeps
					// the first previously shown message at the top: with 10 new items, the view
					// jumps to index 10.
					activity.listView.setSelection(newDatas2.size());
				} else {
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(response2.getMessage());
				}
				break;
			case 5:
				SendChatResponse response5 = (SendChatResponse) msg.obj;
				if (null != response5) {
					if (response5.isSuccess()) {
						ChatItem newDatas = response5.getData();
						// The sent message is appended at the end, the newest position; the input
						// is then cleared and the view scrolled to it.
						list.add(newDatas);
						activity.edit_text.setText("");
						activity.adapter.notifyDataSetChanged();
						activity.listView.setSelection(list.size());
					} else {
						activity.showErrorToast(response5.getMessage());
					}
				} else {
					activity.showErrorToast();
				}
				break;
			// Reached by code 0 from run; the list stops offering more items.
			default:
				activity.showErrorToast();
				activity.listView.onFinishLoading(false);
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.fs_btn) {
			text = edit_text.getText().toString();
			// An empty field sends nothing; whitespace-only text is still sent.
			if (!text.equals("")) {
				hideKeyboard();
				new Thread(runs).start();
			}
		} 
	}
	
	/**
	 * Each row layout holds both a self block and an other-party block, and getView shows
	 * whichever matches the sender.
	 */
	private class MyListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<ChatItem> list;
		private MsgChatinfoActivity mContext;
		private ImageLoader imageLoader = ImageLoader.getInstance();

		public MyListAdapter(MsgChatinfoActivity context, List<ChatItem> messages) {
			mContext = context;
			list = messages;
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
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolders viewHolder;
			// Inflates the row once and caches its child views in a ViewHolders tag, which
			// recycled rows then reuse.
			if (null == convertView) {
				viewHolder = new ViewHolders();
				convertView = mInflater.inflate(R.layout.list_msgchat, null);
				viewHolder.touserLayout = (RelativeLayout) convertView.findViewById(R.id.touserLayout);
				viewHolder.to_text = (TextView) convertView.findViewById(R.id.to_text);
				viewHolder.to_avator = (ImageView) convertView.findViewById(R.id.to_avator);
				viewHolder.userlayout = (RelativeLayout) convertView.findViewById(R.id.userlayout);
				viewHolder.text = (TextView) convertView.findViewById(R.id.text);
				viewHolder.avator = (ImageView) convertView.findViewById(R.id.avator);
				viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolders) convertView.getTag();
			}
			final ChatItem comments = list.get(position);
			String userid = comments.getUser().getUserid();
			// Formatting errors are caught and printed, so one bad datetime does not stop the row
			// from being drawn.
			try {
				viewHolder.time.setText(HttpUtil.getTimeStringFromNow(HttpUtil
						.getTimeLong(comments.getDatetime())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Messages whose sender id equals the logged-in user use userlayout; all others use
			// touserLayout. Both branches set visibility on both blocks because a recycled row may
			// have shown the other side.
			if (userid.equals(mContext.getUserID())) {
				viewHolder.userlayout.setVisibility(View.VISIBLE);
				viewHolder.touserLayout.setVisibility(View.GONE);
				imageLoader.displayImage(comments.getUser().getAvatar()
						.getSmall(), viewHolder.avator, getITopicApplication()
						.getOtherManage().getCircleOptionsDisplayImageOptions());
				viewHolder.text.setText(comments.getContent());
			}else{
				viewHolder.userlayout.setVisibility(View.GONE);
				viewHolder.touserLayout.setVisibility(View.VISIBLE);
				imageLoader.displayImage(comments.getUser().getAvatar()
						.getSmall(), viewHolder.to_avator, getITopicApplication()
						.getOtherManage().getCircleOptionsDisplayImageOptions());
				viewHolder.to_text.setText(comments.getContent());
			}
			return convertView;
		}
		class ViewHolders {
			public ImageView avator;
			public TextView text;
			public TextView time;
			public ImageView to_avator;
			public TextView to_text;
			public RelativeLayout touserLayout;
			public RelativeLayout userlayout;
		}
	}
}
