/*
 * Searches users by the query string passed in the launching intent and shows the matches in a
 * pull-to-refresh list that pages as it scrolls. On every onResume the query is read again, the
 * views and listeners are set up again, and a first-page request starts on a background thread;
 * pulling down repeats that request, and reaching the end of the list requests the page held in
 * pageNumber. Both requests post their parsed response to MyHandler on the main thread. There,
 * what 1 replaces the list and adapter, what 2 appends to them, and any other value shows a
 * generic error. Tapping a row opens PersonalDataActivity for that user.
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
import com.rentalix.baopeng.bean.MakerlistResponse;
import com.rentalix.baopeng.bean.User;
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

/**
 * 搜索用户
 *
 */
public class SearchUserActivity extends BaseActivity implements View.OnClickListener{

	private static String item_id,relation;
	private PagedListView listView;
	private View mEmptyLayout;
	private String memberid;
	private PullToRefreshPagedListView pullToRefreshView;
	/**
	 * Page number the next load-more request asks for. It is set to 2 after a first page arrives
	 * and goes up by one after each appended page, so it stays one ahead of the last page shown.
	 */
	private int pageNumber=1;
	/**
	 * Kept as a string because every request parameter goes into a String-to-String map.
	 */
	private String pagesize="30";
	/**
	 * Shared with the adapter by reference, so appending here and calling notifyDataSetChanged
	 * updates the rows without building a new adapter.
	 */
	private List<User> list;
	private MyListAdapter adapter;
	/**
	 * Created during construction on the main thread, so the no-argument Handler binds to the main
	 * Looper and handleMessage may touch views.
	 */
	private MyHandler handler=new MyHandler(this);
	private String url;
	private String search;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		
	}
	
	private void initView() {
		initProgressDialog();
		pullToRefreshView=(PullToRefreshPagedListView) findViewById(R.id.listview);
	    listView = pullToRefreshView.getRefreshableView();
	    // Inflated without a parent and only passed to setEmptyView when a first page comes back
	    // with no items.
	    mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
	    
	    // Shows the refresh indicator and starts the page-1 request.
	    refresh();
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		
		// Read before initView because the request that initView starts sends this field as the
		// search parameter.
		search = getIntent().getStringExtra("search");
		
		initView();
    	initListener();
	    
	}

	private void refresh() {
		// The indicator is cleared in handleMessage, which calls onRefreshComplete for every
		// message kind, including failures.
		pullToRefreshView.setRefreshing();
		new Thread(run).start();
	}
	
	
	private void initListener() {
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				// Fetches the page in pageNumber and appends it through handler message 2.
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
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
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
	

	private class MyListAdapter extends BaseAdapter{

		private java.util.List<User> list;
		private LayoutInflater mInflater;
		private Context mContext;
		private ImageLoader imageLoader = ImageLoader.getInstance();


		public MyListAdapter(Context mContext, java.util.List<User> list) {
			this.mContext = mContext;
			this.list = list;
			mInflater = LayoutInflater.from(mContext);
		}

	
		@Override
		public int getCount() {
			// Counts the list given at construction, which is the same object the handler appends
			// to.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the User; getView reads users straight from the
			// list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolders holder = null;
			// Only a newly inflated row looks up its child views; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				holder = new ViewHolders();
				convertView = mInflater.inflate(R.layout.listitem_msglist, null);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				holder.datetime=(TextView) convertView.findViewById(R.id.datetime);
				holder.content=(TextView) convertView.findViewById(R.id.content);
				holder.count=(TextView) convertView.findViewById(R.id.count);
				holder.avator=(ImageView) convertView.findViewById(R.id.avator);

			
				convertView.setTag(holder);
			}else {
				holder = (ViewHolders)convertView.getTag();
			}
			final User user=list.get(position);
			holder.name.setText(user.getName());
			// The shared row layout's date and count fields are hidden in this list.
			holder.datetime.setVisibility(View.GONE);
			holder.content.setText(user.getSignature());
			holder.count.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(user.getAvatar().getSmall(), holder.avator, getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
			// The listener is set again on every bind and captures this position's User, so a
			// recycled row opens the user it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(SearchUserActivity.this, PersonalDataActivity.class);
					intent.putExtra("uid", user.getUserid());
					startActivity(intent);
				}
			});
			return convertView;
		}

			
		class ViewHolders {
			private ImageView avator;
			public TextView name,datetime,content,count;
		}
	}
	
	private Runnable run=new Runnable() {
		
		@Override
		public void run() {
			MakerlistResponse resq = null;
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("search", search);
				params.put("pagesize", pagesize);
				params.put("page", "1");
				
				String msg = HttpUtil.getMsg("http://app.booopoo.com/api/user/userlist?"+HttpUtil.getData(params));
				resq = JsonParse.getMakerlistResponse(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// resq stays null when the request or parsing throws, and that case becomes message 5.
			if (resq != null) {
				handler.sendMessage(handler.obtainMessage(1, resq));
			}else {
				handler.sendEmptyMessage(5);
			}
		}
	};
	
	private Runnable pageRun=new Runnable() {
		
		@Override
		public void run() {
			MakerlistResponse resq = null;
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("search", search);
				params.put("pagesize", pagesize);
				// pageNumber is read on this worker thread, and the handler updates it only after
				// a page succeeds.
				params.put("page", pageNumber+"");
				
				String msg = HttpUtil.getMsg("http://app.booopoo.com/api/user/userlist?"+HttpUtil.getData(params));
				resq = JsonParse.getMakerlistResponse(msg);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resq != null) {
				// Message 2 appends the page instead of replacing the list.
				handler.sendMessage(handler.obtainMessage(2, resq));
			}else {
				handler.sendEmptyMessage(5);
			}
		}
	};
	
	/**
	 * Static and holding only a weak reference, so queued messages do not keep a closed activity
	 * in memory.
	 */
	private static class MyHandler extends Handler {
		
		private WeakReference<Context> reference;
		
		public MyHandler(Context activity) {
			reference=new WeakReference<Context>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final SearchUserActivity activity = (SearchUserActivity) reference.get();
			// After the activity has been collected, the message is dropped.
			if (activity==null) {
				return;
			}
			activity.pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
			case 1:
				MakerlistResponse resq = (MakerlistResponse)msg.obj;
				if (resq.isSuccess()) {
					
					activity.list = resq.getData().getItems();
					
					// hasMore decides whether the list keeps firing load-more at its end.
					activity.listView.onFinishLoading(resq.getData().hasMore());
					activity.adapter = activity.new MyListAdapter(activity, activity.list);
					activity.listView.setAdapter(activity.adapter);
					// The next load-more asks for page 2. For example, after pages 1 and 2 are
					// shown, pageNumber is 3.
					activity.pageNumber=2;
					
					// The empty layout is shown only when the first page is empty, and it is
					// cleared otherwise.
					activity.pullToRefreshView.setEmptyView(activity.list.isEmpty()?activity.mEmptyLayout:null);
					
				} else {
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(resq.getMessage());
				}
				break;
			case 2:
				MakerlistResponse rs=(MakerlistResponse) msg.obj;
				if (rs.isSuccess()) {
					List<User> items=rs.getData().getItems();
					// Appends to the list object the adapter already holds, which is why
					// notifyDataSetChanged is enough.
					activity.list.addAll(items);
					activity.adapter.notifyDataSetChanged();
					
					activity.listView.onFinishLoading(rs.getData().hasMore());
					activity.pageNumber=activity.pageNumber+1;
				}else {
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(rs.getMessage());
				}
				break;
			// Covers message 5, sent when a request or its parsing failed. It turns off load-more
			// until the next refresh.
			default:
				activity.showErrorToast();
				activity.listView.onFinishLoading(false);
				break;
			}
		}
	}	
}
