/*
 * Shows a paged list of visitors for the user given by the "uid" intent extra, with pull-down
 * refresh and load-more. Network calls run on plain background threads. The run task fetches page
 * 1, the pageRun task fetches the page held in pageNumber, and each posts its result to MyHandler
 * as message 1, 2 or 5 (failure). MyHandler rebuilds the list and adapter for a first page,
 * appends to the shared list for later pages, and advances pageNumber so the next load-more asks
 * for the following page.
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

/**
 * 谁访问了我
 */
public class VisitorsActivity extends BaseActivity implements View.OnClickListener{
	
	private View mEmptyLayout;
	/**
	 * This is the next page that pageRun requests. MyHandler sets it to 2 once page 1 loads and
	 * adds one after each later page succeeds, so after pages 1 and 2 it holds 3.
	 */
	private int pageNumber = 1;
	/**
	 * The adapter wraps this same list. A first-page reply replaces it along with a new adapter,
	 * and load-more replies append to it and then notify the adapter.
	 */
	private List<VisitorResponse.Data.UserFocus> list;
	/**
	 * It is kept as a string because the request parameters map holds String values only.
	 */
	private String pagesize = "30";
	/**
	 * The handler is built during construction on the main thread, so its messages are handled
	 * there. It holds the activity only weakly.
	 */
	private MyHandler handler = new MyHandler(this);
	private static  String item_id;
	private String memberid;
	private PagedListView listView;
	private MyListAdapter adapter;
	//封装的下拉刷新listview
	private PullToRefreshPagedListView pullToRefreshView;
	private static String relation;
	/**
	 * uid is read from the intent and sent as the "uid" request parameter on every page.
	 */
	private String url,uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followscount);
		BackButtonListener();
		TextView title = (TextView) findViewById(R.id.title);
		uid = getIntent().getStringExtra("uid");
		title.setText("访客");
		initView();
		initListener();
	}
	
		@Override
		protected void onResume() {
			super.onResume();
			isPlay();
		}
	/**
	 * 初始化view控件
	 * @return void
	 */
	private void initView(){
		initProgressDialog();
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		// This is inflated once with no parent and shown as the empty view only when the first
		// page has no items.
		mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
		// The first load starts during onCreate. Its reply is queued on the main thread, so it is
		// handled only after onCreate has attached the listeners.
		refresh();
	}
	
	//下拉刷新
	private void refresh() {
		// This shows the refresh spinner. Every branch of MyHandler stops it with
		// onRefreshComplete.
		pullToRefreshView.setRefreshing();
		Thread thread = new Thread(run);
		thread.start();
	}
	
	/**
	 * 加载第一页的线程
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			// The response stays null if the request or the parsing throws, and that sends failure
			// message 5.
			VisitorResponse response = null;
			try {
				HashMap<String,String> params = new HashMap<String, String>();
				params.put("userid", getUserID());
				params.put("pagesize", pagesize);
				// The page is fixed at 1 whatever pageNumber holds, so a pull-down always restarts
				// the list from the top.
				params.put("page", "1");
				params.put("uid", uid);
				String url = "http://app.music-demo.example/api/user/visitors?"+HttpUtil.getData(params);
				String jsonData = HttpUtil.getMsg(url);
				
				response = JsonParse.getVisitorResponse(jsonData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(response!=null){
				handler.sendMessage(handler.obtainMessage(1,response));
			}else{
				handler.sendEmptyMessage(5);
			}
		}
	};
	/**
	 * 加载更多线程
	 */
	private Runnable pageRun = new Runnable() {
		@Override
		public void run() {
			VisitorResponse response = null;
			try {
				HashMap<String,String> params = new HashMap<String, String>();
				params.put("userid", getUserID());
				params.put("pagesize", pagesize);
				// pageNumber is read here on the worker thread. Only MyHandler advances it, after
				// the reply arrives.
				params.put("page", pageNumber+"");
				params.put("uid", uid);
				String url = "http://app.music-demo.example/api/user/visitors?"+HttpUtil.getData(params);
				String jsonData = HttpUtil.getMsg(url);
				
				response = JsonParse.getVisitorResponse(jsonData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(response!=null){
				handler.sendMessage(handler.obtainMessage(2,response));
			}else{
				handler.sendEmptyMessage(5);
			}
		}
	};

	/**
	 * 初始化各种监听
	 * @return void
	 */
	private void initListener(){
		//加载更多的监听
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				// Each load-more callback starts a new thread running the shared pageRun task.
				new Thread(pageRun).start();
			}
		});
		//下拉刷新的监听
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {//这里对应的是pullToRefreshView
			@Override
			public void onPullDownToRefresh() {//下拉刷新
				// Pull-down reuses the first-page task, so its reply replaces the list instead of
				// appending to it.
				new Thread(run).start();
			}
			@Override
			public void onPullUpToRefresh() {//上拉刷新
				
			}
		});
		/**
		 * 列表项点击监听
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					final int arg2, long arg3) {
				
			}
		});
		
	}

	private  class MyListAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater;
		private Context mContext;
		private ImageLoader imageLoader = ImageLoader.getInstance();//ImageLoader单实例模式加载
		private List<VisitorResponse.Data.UserFocus> list;

		public MyListAdapter(Context context,List<VisitorResponse.Data.UserFocus> list) {
			mContext = context;
			this.list = list;
			mInflater = LayoutInflater.from(context);
			
		}

		@Override
		public int getCount() {
			// The row count follows the shared list, so after an append notifyDataSetChanged picks
			// up the new size.
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolders mViewHolder;
			View view;
			// Recycled rows keep their ViewHolders in the tag, so the four findViewById lookups
			// run only when a row is first inflated.
			if (convertView == null)
			{
				mViewHolder = new ViewHolders();
				
					view = mInflater.inflate(R.layout.listitem_visitors,null);		//填充listview所对应的字段列表 
					mViewHolder.item_name =  (TextView) view.findViewById(R.id.item_name);//listitem中的ID
					mViewHolder.item_text =  (TextView) view.findViewById(R.id.item_text);
					mViewHolder.visitime =  (TextView) view.findViewById(R.id.visitime);
					mViewHolder.avator = (ImageView) view.findViewById(R.id.avator);
				view.setTag(mViewHolder);
			}
			else
			{
				view = convertView;
				mViewHolder =  (ViewHolders)view.getTag();
			}
			
			final VisitorResponse.Data.UserFocus userFocus = list.get(position);

			// Appending "" hands setText a String; a null value shows as the text "null".
			mViewHolder.item_name.setText(userFocus.getName()+"");
			mViewHolder.item_text.setText(userFocus.getSignature()+"");
			try {
				// The visit time is parsed into a long and then rendered relative to now. On any
				// failure the field is blanked so a recycled row does not keep an earlier
				// visitor's time.
				mViewHolder.visitime.setText(HttpUtil.getTimeStringFromNow(HttpUtil.getTimeLong(userFocus.getVisitime())));
			} catch (Exception e) {
				e.printStackTrace();
				mViewHolder.visitime.setText("");
			}
			// The small avatar is loaded with the application's circular display options.
			ImageLoader.getInstance().displayImage(userFocus.getAvatar().getSmall(), mViewHolder.avator,getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
				
			// A new listener is set on every bind, so a recycled row opens the profile of the
			// visitor it currently shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,PersonalDataActivity.class);
					intent.putExtra("uid", userFocus.getUserid());
					startActivity(intent);
				}
			});
			
			return view;
		}

		class ViewHolders
		{
			private ImageView avator;
			private TextView item_name;
			private TextView item_text;
			public TextView visitime;
		}
	}

	@Override
	public void onClick(View viewa) {
		switch (viewa.getId()) {
		
		
		}
	}

	private static class MyHandler extends Handler{
		
		private WeakReference<Context> reference;
		public MyHandler(Context context){
			reference = new WeakReference<Context>(context);
		}
		@Override
		public void handleMessage(Message msg) {
			// If the activity has been collected, the message is dropped.
			VisitorsActivity activity = (VisitorsActivity) reference.get();
			if(activity==null){
				return;
			}
			switch (msg.what){
				case 1:
					activity.pullToRefreshView.onRefreshComplete();//停止刷新动画
					VisitorResponse response = (VisitorResponse) msg.obj;//工作线程取回的结果
					if (response.isSuccess()) {	//判断请求的数据是否成功
						// A successful first page replaces the list, and a new adapter is built
						// over it.
						activity.list = response.getData().getItems();
						// hasMore tells the paged list whether to offer another load-more.
						activity.listView.onFinishLoading(response.getData().hasMore());
						activity.adapter = activity.new MyListAdapter(activity,activity.list);
						activity.listView.setAdapter(activity.adapter);
						// Page 1 is now loaded, so the next load-more asks for page 2.
						activity.pageNumber = 2;
						//判断列表数据是否为空，若为空显示
						activity.pullToRefreshView.setEmptyView(activity.list.isEmpty() ? activity.mEmptyLayout	: null);
					}else{
						activity.listView.onFinishLoading(false);
						activity.showErrorToast(response.getMessage());
					}
					break;
				case 2:
					activity.pullToRefreshView.onRefreshComplete();
					VisitorResponse response_page = (VisitorResponse) msg.obj;
					if(response_page.isSuccess()){
						List<VisitorResponse.Data.UserFocus> itemList = response_page.getData().getItems();
						// Later pages are appended to the list the adapter already holds, then the
						// adapter is notified.
						activity.list.addAll(itemList);
						activity.adapter.notifyDataSetChanged();
						activity.listView.onFinishLoading(response_page.getData().hasMore());
						activity.pageNumber++;
					}else{
						activity.listView.onFinishLoading(false);
						activity.showErrorToast(response_page.getMessage());
					}
					break;
			  // Message 5 and any other code land here: a generic error toast, and load-more is
			  // turned off.
			  default:
					activity.pullToRefreshView.onRefreshComplete();
					activity.showErrorToast();
					activity.listView.onFinishLoading(false);
			}
		}
	}

}
