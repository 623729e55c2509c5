/*
 * Runs a search screen that queries a remote API either for works by title or for musicians by
 * username, and shows the hits in a pull-to-refresh list. The keyboard's search action and the two
 * radio buttons set `type`, then either clear the current results when the field is empty or start
 * a new thread running `run`. That runnable does the blocking HTTP call and JSON parsing off the
 * main thread. It then posts message 3 (works) or 5 (musicians, or a failure with no payload) to
 * `MyHandler`, which attaches a new adapter and chooses the empty view. The fields `type` and
 * `search` are written on the UI thread and read by the worker.
 */
package com.rentalix.baopeng.ui.find;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.PersonalDataActivity;
import com.rentalix.baopeng.activity.PlayMusicActivity;
import com.rentalix.baopeng.activity.WorkShowDetailActivity;
import com.rentalix.baopeng.bean.MusicSingerResponse;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.bean.WorksPayLibraryBean;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class PaySearchActivity extends BaseActivity implements OnClickListener{
	
	/**
	 * The handler keeps the activity only through a weak reference, so queued results do not keep
	 * a closed screen alive. Messages that arrive after the activity is collected are dropped.
	 */
	private MyHandler handler = new MyHandler(PaySearchActivity.this);
	/**
	 * Holds the latest works result, which a new list from the handler replaces. It is cleared in
	 * place on an empty query and stays null until the first successful works search.
	 */
	private List<WorkShowBean> list;
	private MyListAdapter adapter;
	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	
	private String search;
	private EditText search_text;
	private RadioButton rdo1,rdo2;
	/**
	 * 1 selects the works search and 2 the musician search. `run` copies this value once at its
	 * start, so the request it sends and the branch that posts its result always agree, even if
	 * the user switches tabs mid-request.
	 */
	public int type;
	private List<User> userlist;
	private MySingerListAdapter singeradapter;
	/**
	 * Inflated once without a parent. It is attached as the list's empty view only when a result
	 * list comes back empty.
	 */
	private View mEmptyLayout;
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_search);
		
		BackButtonListener();
		
		rdo1 = (RadioButton) findViewById(R.id.rdo1);
		rdo2 = (RadioButton) findViewById(R.id.rdo2);
		search_text = (EditText) findViewById(R.id.search);
		
		initProgressDialog();
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(PaySearchActivity.this).inflate(R.layout.listview_empty, null);
		// Works search is the starting mode until a radio button or the search action sets it.
		type = 1;
		rdo1.setOnClickListener(this);
		rdo2.setOnClickListener(this);
		
		search_text.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled. For any other action the method returns
				// false, so the editor keeps its default handling.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					hideKeyboard();
					if(rdo1.isChecked()){
						type = 1;
					}else {
						type = 2;
					}
					search = search_text.getText().toString();
					// An empty query makes no request. It clears both result lists in place, and
					// because each adapter holds the same list object, notifying it empties
					// whichever list is on screen.
					if(search.equals("")){
						if(list != null){
							list.clear();
							adapter.notifyDataSetChanged();
						}
						if(userlist != null){
							userlist.clear();
							singeradapter.notifyDataSetChanged();
						}
						return false;
					}else {
						initView();
					}
					
					return true;
				}
				return false;
			}
		});

	}
	/**
	 * Starts a load and installs the pull-down listener. The listener is set again on every
	 * search, which is harmless because it only ever starts `run`.
	 */
	private void initView() {
		refresh();
		
		initListener();
	}
	
	private void refresh() {
		// Shows the refresh indicator. `handleMessage` hides it for every message, success or
		// failure.
		pullToRefreshView.setRefreshing();
		
		// Each call starts its own thread, so overlapping searches can run together and whichever
		// message is handled last decides what the list shows.
		new Thread(run).start();
	}
	
	private void initListener() {
		pullToRefreshView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				// A pull-down reruns the same runnable, which rereads the current text and `type`.
				new Thread(run).start();
			}

			// Nothing is loaded on pull-up, since one request already asks for up to 1000 rows.
			@Override
			public void onPullUpToRefresh() {

			}
		});
	}

	private static class MyHandler extends Handler {

		private WeakReference<Context> reference;

		public MyHandler(Context context) {

			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			PaySearchActivity activity = (PaySearchActivity) reference.get();
			if (activity == null) {
				return;
			}
			

			// The indicator is stopped before the switch so that every outcome, including the
			// error paths, ends the refresh.
			activity.pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
			// `run` sends message 3 only with a non-null works response, so `response` can be
			// dereferenced here without a check.
			case 3:
				WorksPayLibraryBean response = (WorksPayLibraryBean) msg.obj;
				if (response.isSuccess()) {
					activity.list = response.getData();
					activity.listView.onFinishLoading(false);
					// A new adapter is built for each result rather than refilling the old one.
					// This also swaps the list back from the musician adapter when the mode
					// changes.
					activity.adapter = activity.new MyListAdapter(activity, activity.list);
					activity.listView.setAdapter(activity.adapter);
					// Passing null removes the empty view when there are results, so a stale
					// placeholder from an earlier empty search does not stay visible.
					activity.pullToRefreshView.setEmptyView(activity.list.isEmpty() ? activity.mEmptyLayout : null);
				} else {
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(response.getMessage());
				}
				break;
			// Code 5 is shared: it carries a musician response, but `run` also sends it without a
			// payload for works failures, exceptions and unknown types.
			case 5:
				MusicSingerResponse res = (MusicSingerResponse) msg.obj;
				// Message 5 without a payload is sent when the request failed
				if (res == null) {
					activity.showErrorToast();
					activity.listView.onFinishLoading(false);
					break;
				}
				if (res.isSuccess()) {
					activity.userlist = res.getData();
					activity.listView.onFinishLoading(false);
					activity.singeradapter = activity.new MySingerListAdapter(activity,
							activity.userlist);
					activity.listView.setAdapter(activity.singeradapter);
					activity.pullToRefreshView.setEmptyView(activity.userlist.isEmpty() ? activity.mEmptyLayout : null);
				} else {
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(res.getMessage());
				}

				break;
			// `run` only ever sends 3 or 5, so this branch handles codes posted from elsewhere.
			default:
				activity.showErrorToast();
				activity.listView.onFinishLoading(false);
				break;
			}
		}

	}
	/**
	 * Builds a single-page request (page 1, length 1000), so every hit arrives in one response. It
	 * posts exactly one message per run.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			WorksPayLibraryBean response = null;
			MusicSingerResponse res = null;
			int type = PaySearchActivity.this.type;
			try{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("length", "1000");
				map.put("page", "1");
				// The text is reread here rather than taken from the caller, so a pull-down
				// refresh searches for whatever the field holds now.
				search = search_text.getText().toString();
				if(type == 1){
					// An empty query leaves out the filter parameter. For example, typing "abc" in
					// works mode adds title=abc, and in musician mode username=abc.
					if (!TextUtils.isEmpty(search)) {
						map.put("title", search);
					}
					String json = HttpUtil.getMsg("http://api.example/api2/musicdownload/lists?" + HttpUtil.getData(map));
					response = JsonParse.getWorksPayLibraryBean(json);
				}else if (type == 2) {
					if (!TextUtils.isEmpty(search)) {
						map.put("username", search);
					}
					String json = HttpUtil.getMsg("http://api.example/api2/musicdownload/musicer?" + HttpUtil.getData(map));
					res = JsonParse.getMusicSingerResponse(json);
				}
				
			}catch(Exception e){
				// Any exception from the network call or the parsing becomes an empty message 5,
				// which the handler shows as a generic error toast.
				handler.sendEmptyMessage(5);
				return;
			}
			if(type == 1){
				// A null parse result is treated like a failure and sent as an empty message 5.
				if(response != null){
					handler.sendMessage(handler.obtainMessage(3, response));
				}else {
					handler.sendEmptyMessage(5);
				}
			}else if (type == 2) {
				if (res != null) {
					handler.sendMessage(handler.obtainMessage(5, res));
				} else {
					handler.sendEmptyMessage(5);
				}
			}else {
				// A `type` other than 1 or 2 makes no request and reports a failure.
				handler.sendEmptyMessage(5);
			}
			
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switching tabs sets the mode and reacts at once: it searches again with the current
		// text, or clears both lists if the field is empty.
		case R.id.rdo1:
			type = 1;
			search = search_text.getText().toString();
			if(search.equals("")){
				if(list != null){
					list.clear();
					adapter.notifyDataSetChanged();
				}
				if(userlist != null){
					userlist.clear();
					singeradapter.notifyDataSetChanged();
				}
			}else {
				initView();
			}
			
			break;
		case R.id.rdo2:
			type = 2;
			search = search_text.getText().toString();
			if(search.equals("")){
				if(list != null){
					list.clear();
					adapter.notifyDataSetChanged();
				}
				if(userlist != null){
					userlist.clear();
					singeradapter.notifyDataSetChanged();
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
	 * Renders works rows with a play button. `getItem` returns the position, not the bean, so
	 * callers must index `list` themselves.
	 */
	private class MyListAdapter extends BaseAdapter {
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private LayoutInflater mInflater;
		private List<WorkShowBean> list;
		private Context mContext;

		public MyListAdapter(Context mContext, List<WorkShowBean> list) {
			this.mContext = mContext;
			this.list = list;
			mInflater = LayoutInflater.from(mContext);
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
			// A fresh row is inflated on every call and `convertView` is ignored, so the holder
			// set as the tag is never read back.
			ViewHolders holders = new ViewHolders();
			convertView = mInflater.inflate(R.layout.item_music_tab_list, null);
			holders.avator = (ImageView) convertView.findViewById(R.id.avator);
			holders.playIv = (ImageView) convertView.findViewById(R.id.id_play_iv);
			holders.item_name = (TextView) convertView.findViewById(R.id.id_name_tv);
			holders.lyricserTv = (TextView) convertView.findViewById(R.id.id_lyricser_tv);
			holders.composerTv = (TextView) convertView.findViewById(R.id.id_composer_tv);
			holders.arrangementTv = (TextView) convertView.findViewById(R.id.id_arrangement_tv);
			holders.singerTv = (TextView) convertView.findViewById(R.id.id_singer_tv);
			

			convertView.setTag(holders);
			final WorkShowBean tb = list.get(position);
			holders.item_name.setText(tb.getSong());
			holders.lyricserTv.setText(tb.getLyricser());
			holders.composerTv.setText(tb.getComposer());
			holders.arrangementTv.setText(tb.getArrangement());
			holders.singerTv.setText(tb.getSinger());
			// Works without a poster skip the image load. The row is always freshly inflated, so
			// no old image can show through.
			if(tb.getPoster() != null){
				imageLoader.displayImage(tb.getPoster().getSmall(), holders.avator,getITopicApplication().getOtherManage().getRectDisplayImageOptions());
			}
			holders.playIv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The work is handed to the player through the application's user-bean manager
					// rather than the intent. The intent carries only the "msg" extra.
					getITopicApplication().getMyUserBeanManager().storeWorkMusicInfoAndNotity(tb);
					Intent intent = new Intent(PaySearchActivity.this, PlayMusicActivity.class);
					intent.putExtra("msg", "0");
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolders {
			private ImageView avator;
			private ImageView playIv;
			private TextView item_name;
			private TextView lyricserTv;
			private TextView composerTv;
			private TextView arrangementTv;
			private TextView singerTv;
		}
	}
	
	/**
	 * Renders musician rows and reuses recycled views through the holder stored in the tag.
	 */
	private class MySingerListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<User> list;
		private Context mContext;

		private ImageLoader imageLoader = ImageLoader.getInstance();

		public MySingerListAdapter(Context mContext, List<User> list) {
			this.mContext = mContext;
			this.list = list;
			mInflater = LayoutInflater.from(mContext);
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
			ViewHolders holders;
			if (convertView == null) {
				holders = new ViewHolders();
				convertView = mInflater.inflate(R.layout.listitem_follower,
						null);
				holders.item_name = (TextView) convertView
						.findViewById(R.id.item_name);
				holders.item_text = (TextView) convertView
						.findViewById(R.id.item_text);
				holders.tvLetter = (TextView) convertView
						.findViewById(R.id.catalog);
				holders.item_btn = (Button) convertView
						.findViewById(R.id.item_btn);
				holders.avator = (ImageView) convertView
						.findViewById(R.id.avator);
				convertView.setTag(holders);
			} else {
				holders = (ViewHolders) convertView.getTag();
			}
			final User tb = list.get(position);
			// Concatenating with "" turns a null name or signature into the text "null" instead of
			// throwing.
			holders.item_name.setText("" + tb.getName());
			// The catalog letter and the action button from the shared follower layout are hidden
			// in this list.
			holders.tvLetter.setVisibility(View.GONE);
			holders.item_text.setText("" + tb.getSignature());
			imageLoader.displayImage(tb.getAvatar().getSmall(), holders.avator,
					getITopicApplication().getOtherManage().getCircleOptionsDisplayImageOptions());
			holders.item_btn.setVisibility(View.GONE);

			// The click listener is set again on each bind, so a recycled row opens the profile of
			// the user it now shows, passed as "uid".
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							PersonalDataActivity.class);
					intent.putExtra("uid", tb.getUserid());
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolders {
			private TextView tvLetter;
			private TextView item_text;
			private Button item_btn;
			private TextView item_name;
			private ImageView avator;

		}

	}
	/**
	 * Renders works as a compact row with a poster, title and singer, and reuses recycled views.
	 * Tapping a row opens the work's detail screen.
	 */
	@SuppressLint("ResourceAsColor")
	private class MyWorkListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<WorkShowBean> list;
		private Context mContext;
		
		public MyWorkListAdapter(Context mContext, List<WorkShowBean> list) {
			this.mContext = mContext;
			this.list = list;
			mInflater = LayoutInflater.from(mContext);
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
			ViewHolders holders;
			if (convertView == null) {
				holders = new ViewHolders();
				convertView = mInflater.inflate(R.layout.listitem_worklibrary, null);
				holders.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holders.avator = (ImageView)convertView.findViewById(R.id.avator);
				holders.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holders);
			} else {
				holders = (ViewHolders) convertView.getTag();
			}
			final WorkShowBean tb = list.get(position);
			holders.item_name.setText(tb.getSong());
			holders.name.setText(tb.getSinger());
			if(tb.getPoster() != null){
				ImageLoader.getInstance().displayImage(tb.getPoster().getSmall(), holders.avator,getITopicApplication().getOtherManage().getRectDisplayImageOptions());
			}
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WorkShowDetailActivity.class);
					Bundle bundle = new Bundle();
					// The whole bean travels under the key "workshow" as a serializable extra, so
					// the detail screen gets a copy and not this list's object.
					bundle.putSerializable("workshow", tb);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolders {
			private TextView item_name;
			private ImageView avator;
			public TextView name;

		}

	}

}
