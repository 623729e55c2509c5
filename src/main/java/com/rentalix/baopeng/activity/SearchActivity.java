/*
 * Searches works, users or albums by a typed keyword and shows the results in one pull-to-refresh
 * paged list. The search button, the keyboard send action and the three radio buttons set type and
 * url, then initView starts run on a new thread. run and pageRun call HttpUtil and JsonParse and
 * post the parsed response to MyHandler, which updates the list on the main thread. First-page
 * messages replace the list and its adapter and set pageNumber to 2, while load-more messages
 * append and advance pageNumber. The type, search, url and pageNumber fields are shared between
 * the main thread and worker threads, and a blank keyword clears results instead of sending a
 * request.
 */
package com.rentalix.baopeng.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Albums;
import com.rentalix.baopeng.bean.MakerlistResponse;
import com.rentalix.baopeng.bean.MyAlbumResponse;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.bean.WorkShowResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.my.adapter.MyAlbumAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * rdo1 selects works and rdo2 selects users. The third button stays a local in onCreate,
	 * because every handler treats "neither of these checked" as albums.
	 */
	private RadioButton rdo1,rdo2;
	private EditText search_text;
	
	/**
	 * Keyword read from search_text when a search starts. Both runnables send it, named "search"
	 * for types 1 and 2 and "searchkey" for type 3.
	 */
	private String search;
	/**
	 * Endpoint path, appended to the api base for types 1 and 2 and to the api2 base for type 3.
	 * Every search trigger sets it together with type.
	 */
	private String url;
	/**
	 * The result lists and their adapters belong to this activity instance and are written from
	 * the handler.
	 */
	private List<User> list;
	/**
	 * The paged list inside pullToRefreshView. Its load-more callback runs pageRun, and the
	 * handler passes each response's hasMore to onFinishLoading.
	 */
	private PagedListView listView;
	/**
	 * Next page for pageRun to request. It stays 1 until a first-page message sets it to 2, and
	 * each successful load-more adds one, so after pages 1 and 2 have loaded it is 3. A failed
	 * page leaves it unchanged, so the same page is requested again.
	 */
	private int pageNumber = 1;
	/**
	 * Kept as a String because the request parameters are a String-to-String map.
	 */
	private String pagesize="30";  // 每页显示的消息条数
	private String memberid;

	/**
	 * Assigned only together with list, in message 1, so whenever list is non-null this adapter is
	 * too. The clear-on-blank paths rely on that when they call notifyDataSetChanged.
	 */
	private MyListAdapter adapter;
	private MyWorkListAdapter workadapter;
	/**
	 * Looked up again on each initView call. refresh starts its refreshing indicator, and the
	 * handler stops it at the top of every message.
	 */
	private PullToRefreshPagedListView pullToRefreshView;
	/**
	 * Set as the empty view after a first page with no items, and replaced by null when items
	 * exist.
	 */
	private View mEmptyLayout;

	/**
	 * Results for type 1, replaced by message 3 and appended to by message 4.
	 */
	private List<WorkShowBean> worklist;
	/**
	 * 1 means works, 2 users, 3 albums. It is written on the main thread and read by worker
	 * threads. run copies it once at start, while pageRun reads the field both when requesting and
	 * when posting.
	 */
	public int type;
	private static String item_id;
	private static String relation;
	/**
	 * Created while the activity is constructed on the main thread, so it uses the main Looper and
	 * handleMessage runs there while workers post from background threads.
	 */
	private MyHandler handler = new MyHandler(this);
	private MyAlbumAdapter albumadapter;
	/**
	 * Results for type 3, replaced by message 5 and appended to by message 6.
	 */
	private List<Albums> albumk;
	/**
	 * Loads page 1 of the current search on a worker thread and posts the result to handler.
	 * Codes: 1 = users, 3 = works, 5 = albums. Types 1 to 3 post an empty 5 when the request or parse
	 * throws.
	 */
	private Runnable run = new Runnable() {
		public void run() {
			WorkShowResponse res = null;
			MakerlistResponse response = null;
			MyAlbumResponse aResponse = null;
			// Copied once, so the request branch and the posted message code agree even if a radio
			// button changes the field while the request runs.
			int type = SearchActivity.this.type;
			try {
				HashMap<String, String> pa = new HashMap<String, String>();
				pa.put("pagesize", pagesize);
				// Always page 1, because this runnable reloads from the start. The handler then
				// sets pageNumber to 2.
				pa.put("page", "1");
				if (type == 2) {
					pa.put("search", search);
					// Users are fetched with GET, with the encoded parameters appended as a query
					// string. Types 1 and 3 POST the same encoding as the body.
					String data = HttpUtil.getMsg("http://app.songshare.example/api/" + url+"?"+HttpUtil.getData(pa));
					response = JsonParse.getMakerlistResponse(data);
				} else if(type==1){
					pa.put("search", search);
					String data = HttpUtil.postMsg(HttpUtil.getData(pa),"http://app.songshare.example/api/" + url);
					res=JsonParse.getWorkShowResponse(data);
				}else {
					// Albums use a different base path and name the keyword "searchkey".
					pa.put("searchkey", search);
					String data = HttpUtil.postMsg(HttpUtil.getData(pa),"http://app.songshare.example/api2/"+ url);
					aResponse=JsonParse.getMyAlbumResponse(data);
				}
			} catch (Exception e) {
				// A request or parse failure leaves every response null, so the final else below
				// posts the empty message 5.
				e.printStackTrace();
			}
			if (type == 2 && response != null) {
				handler.sendMessage(handler.obtainMessage(1,response));
			}else if (type==1 && res!=null){
				handler.sendMessage(handler.obtainMessage(3, res));
			}else if (type==3 && aResponse!=null) {
				handler.sendMessage(handler.obtainMessage(5, aResponse));
			}else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	/**
	 * Loads page pageNumber for the current type and posts 2 for users, 4 for works or 6 for
	 * albums. Those handler cases append to the list built by the matching first-page message. An
	 * exception leaves all responses null and posts an empty 5.
	 */
	private Runnable pageRun = new Runnable() {
		public void run() {
			MakerlistResponse response = null;
			MyAlbumResponse aResponse=null;
			WorkShowResponse res=null;
			try {

				HashMap<String, String> pa = new HashMap<String, String>();
				pa.put("pagesize", pagesize);
				// pageNumber is read here on the worker thread. The handler changes it on the main
				// thread after each page.
				pa.put("page", pageNumber + "");

				if (type == 2) {
					pa.put("search", search);
					String data = HttpUtil.getMsg("http://app.songshare.example/api/" + url+"?"+HttpUtil.getData(pa));
					response = JsonParse.getMakerlistResponse(data);
				} else if(type == 1){
					pa.put("search", search);
					String data = HttpUtil.postMsg(HttpUtil.getData(pa),"http://app.songshare.example/api/" +url);
					res=JsonParse.getWorkShowResponse(data);
				}else {
					pa.put("searchkey", search);
					String data = HttpUtil.postMsg(HttpUtil.getData(pa),"http://app.songshare.example/api2/" +url);
					aResponse=JsonParse.getMyAlbumResponse(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each try branch assigns just one response, so at most one is non-null here. The
			// nested checks read the type field again before posting.
			if (response != null) {
				if (type == 2) {
					handler.sendMessage(handler.obtainMessage(2, response));
				}
			} else if (res!=null) {
				if (type==1) {
					handler.sendMessage(handler.obtainMessage(4, res));
				}
			}else if (aResponse!=null) {
				if (type==3) {
					handler.sendMessage(handler.obtainMessage(6, aResponse));
				}
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		BackButtonListener();
		// The search button, the radio buttons and the keyboard action all lead to the same type
		// and url selection before a search starts.
		Button btn = (Button) super.findViewById(R.id.sousou);
		rdo1 = (RadioButton) super.findViewById(R.id.rdo1);
		rdo2 = (RadioButton) super.findViewById(R.id.rdo2);
		RadioButton rdo3=(RadioButton) super.findViewById(R.id.rdo3);
		search_text = (EditText) super.findViewById(R.id.search);

		btn.setOnClickListener(this);
		rdo1.setOnClickListener(this);
		rdo2.setOnClickListener(this);
		rdo3.setOnClickListener(this);
		search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles the keyboard send action, or a hardware Enter key, where event can be
				// null. This path picks type 1, 2 or 3 from the checked tab, as the search button
				// does.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					hideKeyboard();
					if (rdo1.isChecked()) {
						type = 1;
						url = "workshow/getlist";
					} else if (rdo2.isChecked()) {
						type = 2;
						url = "user/userlist";
					} else {
						type = 3;
						url = "Album/album_list";
					}
					search = search_text.getText().toString();
					// A blank keyword sends no request. It empties whichever result lists exist
					// and returns false, so the editor action is not consumed.
					if(search.equals("")){
						if(list!=null){
							list.clear();
							adapter.notifyDataSetChanged();
						}
						if(worklist!=null){
							worklist.clear();
							workadapter.notifyDataSetChanged();
						}
						if (albumk!=null) {
							albumk.clear();
							albumadapter.notifyDataSetChanged();
						}
						return false;
					}else{
						// Looks up the list again and starts a first-page load for the chosen
						// type.
						initView();
					}
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * Runs on every non-blank search. It shows the progress dialog, finds the list views, inflates
	 * a fresh empty layout, starts a first-page load and then registers the listeners again.
	 */
	private void initView() {
		initProgressDialog();
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
		refresh();
		initListener();
	}

	/**
	 * Shows the refreshing indicator before the worker starts. The handler hides it on whatever
	 * message comes back, success or failure.
	 */
	private void refresh() {
		pullToRefreshView.setRefreshing();
		new Thread(run).start();
	}

	/**
	 * Load-more fetches the next page through pageRun, and pull-down reruns run for page 1.
	 * Pull-up and item clicks do nothing here because each adapter sets a click listener on its
	 * rows.
	 */
	private void initListener() {
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				// Each load-more starts a new thread. pageNumber only advances when the handler
				// processes a successful page.
				new Thread(pageRun).start();
			}
		});

		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullUpToRefresh() {
			}

			@Override
			public void onPullDownToRefresh() {
				new Thread(run).start();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sousou:
			hideKeyboard();
			if (rdo1.isChecked()) {
				type = 1;
				url = "workshow/getlist";
			} else if (rdo2.isChecked()){
				type = 2;
				url = "user/userlist";
			}else {
				type=3;
				url="Album/album_list";
			}
			search = search_text.getText().toString();
			// Each list and its adapter are assigned together by the handler, so a non-null list
			// always has an adapter to notify.
			if(search.equals("")){
				if(list!=null){
					list.clear();
					adapter.notifyDataSetChanged();
				}
				if(worklist!=null){
					worklist.clear();
					workadapter.notifyDataSetChanged();
				}
				if (albumk!=null) {
					albumk.clear();
					albumadapter.notifyDataSetChanged();
				}
			}else{
				initView();
			}
			break;
			
		// With a blank keyword, each radio button clears the other two types' lists and leaves its
		// own. For example, rdo1 (works) clears the user and album lists.
		case R.id.rdo1:
			url = "workshow/getlist";
			type = 1;
			search = search_text.getText().toString();
			if(search.equals("")){
				if(list!=null){
					list.clear();
					adapter.notifyDataSetChanged();
				}
				if (albumk!=null) {
					albumk.clear();
					albumadapter.notifyDataSetChanged();
				}
			}else{
				initView();
			}
			break;
			
		case R.id.rdo2:
			type = 2;
			url = "user/userlist";
			search = search_text.getText().toString();
			if(search.equals("")){
				if(worklist!=null){
					worklist.clear();
					workadapter.notifyDataSetChanged();
				}
				if (albumk!=null) {
					albumk.clear();
					albumadapter.notifyDataSetChanged();
				}
			}else{
				initView();
			}
			break;
			
		case R.id.rdo3:
			type = 3;
			url = "Album/album_list";
			search = search_text.getText().toString();
			if (search.equals("")) {
				if(worklist!=null){
					worklist.clear();
					workadapter.notifyDataSetChanged();
				}
				if(list!=null){
					list.clear();
					adapter.notifyDataSetChanged();
				}
			}else {
				initView();
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Binds user results to the message-list row layout. It holds the same list object as the
	 * activity, so clearing that list and calling notifyDataSetChanged empties the rows.
	 */
	private class MyListAdapter extends BaseAdapter {

		private Context mContext;
		private List<User> list;
		private ImageLoader imageLoader;
		private LayoutInflater mInflater;

		public MyListAdapter(Context context, List<User> list) {
			this.imageLoader = ImageLoader.getInstance();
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
			// Returns the position rather than the User, and getView reads the User from list
			// itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolders holder = null;
			// A row is inflated only when no recycled view is given. The holder stored in the tag
			// saves the view lookups when a row is reused.
			if (convertView == null) {
				holder = new ViewHolders();
				convertView = mInflater.inflate(R.layout.listitem_msglist, null);

				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.datetime = (TextView) convertView.findViewById(R.id.datetime);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				holder.avator = (ImageView) convertView.findViewById(R.id.avator);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolders) convertView.getTag();
			}

			final User tb = list.get(position);

			holder.name.setText(tb.getName());
			// Date and count are hidden on every bind, so reused rows never show them either.
			holder.datetime.setVisibility(View.GONE);
			holder.content.setText(tb.getSignature());
			holder.count.setVisibility(View.GONE);
			
			imageLoader.displayImage(tb.getAvatar().getSmall(), holder.avator, getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
			
			// Each bind sets a new listener capturing this row's User, so a reused row opens the
			// right profile, with the user id passed as the "uid" extra.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SearchActivity.this, PersonalDataActivity.class);
					intent.putExtra("uid", tb.getUserid());
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolders {
			private ImageView avator;
			public TextView name;
			public TextView datetime;
			public TextView content;
			public TextView count;
		}
	}
	
	/**
	 * Binds work results with song, singer, poster and a paid badge. A tap opens playback or the
	 * detail screen, depending on isPay.
	 */
	@SuppressLint("ResourceAsColor")
	private class MyWorkListAdapter extends BaseAdapter {

		private Context mContext;
		private List<WorkShowBean> list;
		private LayoutInflater mInflater;

		public MyWorkListAdapter(Context context, List<WorkShowBean> list) {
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

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolders holder = null;
			if (convertView == null) {
				holder = new ViewHolders();
				convertView = mInflater.inflate(R.layout.listitem_worklibrary, null);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.avator = (ImageView) convertView.findViewById(R.id.avator);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.isPaiyIv = (ImageView) convertView.findViewById(R.id.pay_down);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolders) convertView.getTag();
			}
			final WorkShowBean tb = list.get(position);
			holder.item_name.setText(tb.getSong());
			holder.name.setText(tb.getSinger());
			// The poster is optional, and its image load is skipped when it is null.
			if (tb.getPoster() != null)
				ImageLoader.getInstance().displayImage(tb.getPoster().getSmall(), holder.avator, getITopicApplication().getOtherManage().getRectDisplayImageOptions());
			final String ispay = tb.getIsPay();
			// Only the string "1" counts as paid. Null, empty or any other value hides the badge.
			if (!TextUtils.isEmpty(ispay) && TextUtils.equals("1", ispay)) {
				holder.isPaiyIv.setVisibility(View.VISIBLE);
			}else
			{
				holder.isPaiyIv.setVisibility(View.GONE);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = null;
					// Paid works are stored through the user bean manager and played in
					// PlayMusicActivity with msg "0". Other works pass the whole Serializable bean
					// to WorkShowDetailActivity under "workshow".
					if (!TextUtils.isEmpty(ispay) && TextUtils.equals("1", ispay)) {
						getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity(tb);
						intent = new Intent(mContext, PlayMusicActivity.class);
						intent.putExtra("msg", "0");
					} else {
						intent = new Intent(mContext, WorkShowDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("workshow", tb);
						intent.putExtras(bundle);
					}
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolders {
			private TextView item_name;
			private ImageView avator;
			public TextView name;
			private ImageView isPaiyIv;
		}
	}
	

	 /**
	  * Static, with a weak reference, so a message arriving after the activity has been collected
	  * returns without touching it.
	  */
	 private static class MyHandler extends Handler {
	        private WeakReference<Context> reference;
	 
	        public MyHandler(Context context) {
	            reference = new WeakReference<Context>(context);
	        }
	 
	        @Override
	        public void handleMessage(Message msg) {
	            final SearchActivity collectActivity = (SearchActivity) reference.get();
	            
	            if(collectActivity == null){
	                return;
	            }
	            // Runs before the switch for every code, including failures, so the refreshing
	            // indicator always stops.
	            collectActivity.pullToRefreshView.onRefreshComplete();
	            switch (msg.what) {
	                case 1:
	                    MakerlistResponse response = (MakerlistResponse) msg.obj;
	                    if (response.isSuccess()) {
	                        // A first page replaces the list, builds a new adapter around it and
	                        // sets pageNumber to 2, so the next load-more asks for page 2.
	                        collectActivity.list = response.getData().getItems();
	                        collectActivity.listView.onFinishLoading(response.getData().hasMore());
	                        collectActivity.adapter = collectActivity.new MyListAdapter(collectActivity, collectActivity.list);
	                        collectActivity.listView.setAdapter(collectActivity.adapter);
	                        collectActivity.pageNumber = 2;
	                        collectActivity.pullToRefreshView.setEmptyView(collectActivity.list.isEmpty() ? collectActivity.mEmptyLayout : null);
	                    } else {
	                    	collectActivity.listView.onFinishLoading(false);
	                        collectActivity.showErrorToast(response.getMessage());
	                       
	                    }
	                    break;
					case 2:
						MakerlistResponse r = (MakerlistResponse) msg.obj;
						if (r.isSuccess()) {
							List<User> items = r.getData().getItems();
							// Appends to the list created by message 1. The adapter wraps that
							// same list object, so notifying it shows the new rows, and pageNumber
							// then moves on, for example from 2 to 3.
							collectActivity.list.addAll(items);
							collectActivity.adapter.notifyDataSetChanged();
							collectActivity.listView.onFinishLoading(r.getData().hasMore());
							collectActivity.pageNumber++;
						} else {
						    collectActivity.listView.onFinishLoading(false);
						    collectActivity.showErrorToast(r.getMessage());
						}
						break;
					case 3:
						WorkShowResponse workResponse = (WorkShowResponse) msg.obj;
						if (workResponse.isSuccess()) {
							// Work results are nested one level deeper, under getWorkshow, than
							// user or album results.
							collectActivity.worklist = workResponse.getData().getWorkshow().getItems();
							collectActivity.listView.onFinishLoading(workResponse.getData().getWorkshow().hasMore());
							collectActivity.workadapter = collectActivity.new MyWorkListAdapter(collectActivity, collectActivity.worklist);
							collectActivity.listView.setAdapter(collectActivity.workadapter);
							collectActivity.pageNumber = 2;
							collectActivity.pullToRefreshView.setEmptyView(collectActivity.worklist.isEmpty() ? collectActivity.mEmptyLayout : null);
						} else {
							collectActivity.listView.onFinishLoading(false);
							collectActivity.showErrorToast(workResponse.getMessage());
						}
						break;
					case 4:
						WorkShowResponse mresponse=(WorkShowResponse)msg.obj;
						if (mresponse.isSuccess()) {
							List<WorkShowBean> pos=mresponse.getData().getWorkshow().getItems();
							// Appends to worklist, which workadapter wraps, then advances
							// pageNumber only on success.
							collectActivity.worklist.addAll(pos);
							collectActivity.workadapter.notifyDataSetChanged();
							collectActivity.listView.onFinishLoading(mresponse.getData().getWorkshow().hasMore());
							collectActivity.pageNumber++;
						} else {
							collectActivity.listView.onFinishLoading(false);
							collectActivity.showErrorToast(mresponse.getMessage());
						}
						break;
					case 5:
						MyAlbumResponse mresp=(MyAlbumResponse) msg.obj;
						// an empty message 5 signals a failed request
						if (mresp == null) {
							collectActivity.showErrorToast();
							collectActivity.listView.onFinishLoading(false);
						} else if(mresp.isSuccess()){
							collectActivity.albumk=mresp.getData().getItems();
							collectActivity.listView.onFinishLoading(mresp.getData().hasMore());
							// A new album adapter is built for each first page, and pageNumber
							// resets to 2 as for the other types.
							collectActivity.albumadapter=new MyAlbumAdapter(collectActivity, collectActivity.albumk);
							collectActivity.listView.setAdapter(collectActivity.albumadapter);
							collectActivity.pageNumber = 2;
							collectActivity.pullToRefreshView.setEmptyView(collectActivity.albumk.isEmpty() ? collectActivity.mEmptyLayout : null);
						} else {
							collectActivity.listView.onFinishLoading(false);
							collectActivity.showErrorToast(mresp.getMessage());
						}
						break;
					case 6:
						MyAlbumResponse mrespon=(MyAlbumResponse) msg.obj;
						if (mrespon.isSuccess()) {
							List<Albums> pos=mrespon.getData().getItems();
							// Appends to albumk and notifies albumadapter. pageNumber advances
							// only when the response reports success.
							collectActivity.albumk.addAll(pos);
							collectActivity.albumadapter.notifyDataSetChanged();
							collectActivity.listView.onFinishLoading(mrespon.getData().hasMore());
							collectActivity.pageNumber++;
						} else {
							collectActivity.listView.onFinishLoading(false);
							collectActivity.showErrorToast(mrespon.getMessage());
						}
						break;
	                // run and pageRun never post codes outside 1 to 6. This branch shows the
	                // generic error and stops further loading.
	                default:
	                    collectActivity.showErrorToast();
	                    collectActivity.listView.onFinishLoading(false);
	                    break;
	            }
	        }
	    }

}
