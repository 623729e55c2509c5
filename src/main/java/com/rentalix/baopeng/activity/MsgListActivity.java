/*
 * Lists the current user's chat conversations from the chat server, thirty per page, and opens
 * MsgChatinfoActivity for a tapped row. run loads page 1 on start and on pull-down, and pageRun
 * appends the next page when the list reaches its end; both post results to MyHandler on the
 * thread that created the activity. A successful refresh replaces the shared static list and bumps
 * refreshCount. Page results carry the count they started with and are dropped if a refresh has
 * completed since.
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
import com.rentalix.baopeng.bean.MychatlistResponse;
import com.rentalix.baopeng.bean.MychatlistResponse.Data;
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

public class MsgListActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	private MyListAdapter adapter;
	private int pageNumber = 1;
	/**
	 * Generation number, raised on each successful page-1 load. It is volatile because pageRun
	 * reads it on a worker thread while the handler writes it on the main thread.
	 */
	private volatile int refreshCount;
	private String pagesize = "30";
	private MyHandler handler = new MyHandler(this);
	private String url, memberid;
	private static String relation;
	private static String item_id;
	/**
	 * Static and null until the first successful page-1 load. After that it is the list object
	 * from the response, which the adapter holds and case 2 appends to.
	 */
	private static List<Data.Items> list;
	private View mEmptyLayout;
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
		// Inflated once; it is attached as the empty view only when page 1 returns no items.
		mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
		refresh();
	}
	private void refresh() {
		pullToRefreshView.setRefreshing();
		new Thread(run).start();
	}
	private void initListener() {
		listView
				.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
					@Override
					public void onLoadMoreItems() {
						// Reaching the end of the list loads the next page in the background.
						new Thread(pageRun).start();
					}
				});
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh() {
						// Reloads page 1, which replaces the whole list in case 1.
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
	/**
	 * Success goes to handler case 1. An exception or an unparsed reply sends code 5, which the
	 * default branch handles.
	 */
	private Runnable run = new Runnable() {
				@Override
				public void run() {
					MychatlistResponse response = null;
					try {
						Map<String, String> param = new HashMap<String, String>();
						param.put("userid", getUserID());
						param.put("pagesize", pagesize);
						param.put("page", "1");
						String data = HttpUtil.getData(param);
						String json = HttpUtil.getMsg("http://app.chatserver.example/api/user/mychatlist?" + data);
						response = JsonParse.getMychatlistResponse(json);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (null != response) {
						handler.sendMessage(handler.obtainMessage(1, response));
					} else {
						handler.sendEmptyMessage(5);
					}
				}
			};
	private Runnable pageRun = new Runnable() {
		@Override
		public void run() {
			MychatlistResponse response = null;
			// Captured before the request, so the handler can tell whether a refresh completed
			// while this page was loading.
			int generation = refreshCount;
			try {
				Map<String, String> param = new HashMap<String, String>();
				param.put("userid", getUserID());
				param.put("pagesize", pagesize);
				param.put("page", pageNumber + "");
				String data = HttpUtil.getData(param);
				String json = HttpUtil.getMsg("http://app.chatserver.example/api/user/mychatlist?" + data);
				response = JsonParse.getMychatlistResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (null != response) {
				// The generation travels in arg1; arg2 is unused.
				handler.sendMessage(handler.obtainMessage(2, generation, 0, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};
	
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;
		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}
		@Override
		public void handleMessage(Message msg) {
			MsgListActivity activity = (MsgListActivity) reference.get();
			if (null == activity) {
				return;
			}
			// Called before the switch, so the indicator stops for every result, even a stale page
			// that is then dropped.
			activity.pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
			case 1:
				MychatlistResponse response1 = (MychatlistResponse) msg.obj;
				if (response1.isSuccess()) {
					list = response1.getData().getItems();
					activity.listView.onFinishLoading(response1.getData().hasMore());
					// Invalidates any page request started before this refresh, because its
					// captured generation no longer matches.
					activity.refreshCount++;
					activity.adapter = activity.new MyListAdapter(activity, list);
					activity.listView.setAdapter(activity.adapter);
					// The next load-more asks for page 2.
					activity.pageNumber = 2;
					// Passing null removes an empty view set by an earlier refresh.
					activity.pullToRefreshView.setEmptyView(list.isEmpty() ? activity.mEmptyLayout : null);
				} else {
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(response1.getMessage());
				}
				break;
			case 2:
				MychatlistResponse response2 = (MychatlistResponse) msg.obj;
				// Example: a load-more starts while refreshCount is 3 and carries 3. A pull-down
				// then completes and raises the count to 4. The page reply arrives with 3 and is
				// ignored, so pageNumber is unchanged.
				if (msg.arg1 != activity.refreshCount) {
					break;
				}
				if (response2.isSuccess()) {
					List<Data.Items> newDatas = response2.getData().getItems();
					// Appends to the same list the adapter holds, so notifyDataSetChanged is
					// enough to show the new rows.
					list.addAll(newDatas);
					activity.adapter.notifyDataSetChanged();
					activity.listView.onFinishLoading(response2.getData().hasMore());
					activity.pageNumber++;
				} else {
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(response2.getMessage());
				}
				break;
			// Code 5, which either Runnable sends on failure.
			default:
				activity.showErrorToast();
				activity.listView.onFinishLoading(false);
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		v.getId();
	}
	private class MyListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<Data.Items> list;
		private Context mContext;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		public MyListAdapter(Context context, List<Data.Items> messages) {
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
			if (null == convertView) {
				viewHolder = new ViewHolders();
				convertView = mInflater.inflate(R.layout.listitem_msglist, null);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.datetime = (TextView) convertView.findViewById(R.id.datetime);
				viewHolder.content = (TextView) convertView.findViewById(R.id.content);
				viewHolder.count = (TextView) convertView.findViewById(R.id.count);
				viewHolder.avator = (ImageView) convertView.findViewById(R.id.avator);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolders) convertView.getTag();
			}
			final Data.Items tb = list.get(position);
			viewHolder.name.setText(tb.getUser().getName());
			try {
				viewHolder.datetime.setText(HttpUtil.getTimeStringFromNow(HttpUtil
						.getTimeLong(tb.getDatetime())));
			} catch (Exception e) {
				e.printStackTrace();
				// Clears the field on a formatting error, so a recycled row does not keep an older
				// time.
				viewHolder.datetime.setText("");
			}
			viewHolder.content.setText(tb.getContent());
			// The count badge is hidden when the count string is exactly "0" and shows the number
			// otherwise. Both branches set visibility because rows are recycled.
			if (tb.getCount().equals("0")) {
				viewHolder.count.setVisibility(View.GONE);;
			} else {
				viewHolder.count.setText(tb.getCount());
				viewHolder.count.setVisibility(View.VISIBLE);
			}
			
			imageLoader.displayImage(tb.getUser().getAvatar().getSmall(), viewHolder.avator,
					getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
			// A fresh listener is set on every bind, so a recycled row opens the conversation it
			// now shows. The extras use the touserid and name keys that MsgChatinfoActivity reads.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							MsgChatinfoActivity.class);
					intent.putExtra("touserid", tb.getUser().getUserid());
					intent.putExtra("name", tb.getUser().getName());
					startActivity(intent);
				}
			});
			return convertView;
		}
		class ViewHolders {
			public TextView name;
			public TextView datetime;
			public TextView content;
			public TextView count;
			private ImageView avator;
		}
	}
}
