/*
 * Loads a list of music works from a server and lets the user play one work or all of them. The
 * "come" extra picks the source: when it is empty, the works of the user in "touserid" are
 * requested; otherwise "come" itself is sent as the list type. Each load runs on a new thread
 * started from onResume or a pull-down. The result reaches the UI thread through MyHandler as
 * message 1 (a parsed bean) or message 5 (failure). On success the handler replaces the list field
 * and builds a new adapter over it.
 */
package com.rentalix.baopeng.ui.find;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.PlayMusicActivity;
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
import java.util.Map;

public class MusicPayTabActivity extends BaseActivity {

	private PullToRefreshPagedListView pullToRefreshView;
	private View mEmptyLayout;
	private PagedListView listView;
	/**
	 * Null until the first successful load, then replaced as a whole by each later success rather
	 * than edited in place.
	 */
	private List<WorkShowBean> list;
	private MyListAdapter adapter;
	/**
	 * Created during field initialisation, so the handler exists before onCreate runs and can
	 * receive messages from either loader thread.
	 */
	private MyHandler handler = new MyHandler(this);
	private LinearLayout mPlayAll;
	private TextView mPlayAllTv;
	private String touserid;
	/**
	 * An empty or absent value selects the user-library request; "1", "2" and "3" also pick a
	 * screen title.
	 */
	private String come;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_pay_list);
		BackButtonListener();
		initView();
		initListener();
	}

	private void initView() {
		initProgressDialog();
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(this).inflate(
				R.layout.listview_empty, null);
		mPlayAll = (LinearLayout) findViewById(R.id.id_play_all);
		LinearLayout wall = (LinearLayout) findViewById(R.id.id_play_wall);
		mPlayAllTv = (TextView) findViewById(R.id.id_play_tv);
		wall.setVisibility(View.GONE);
		// Both extras are read once here and then read by refresh, the pull-down listener, the
		// loaders and getView.
		touserid = getIntent().getStringExtra("touserid");
		come = getIntent().getStringExtra("come");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list is fetched again each time the user comes back, for
		// example from the player.
		refresh();
		isPlay();
	}

	private void refresh() {
		pullToRefreshView.setRefreshing();
		// TextUtils.isEmpty is true for both null and "", so a missing extra takes the
		// user-library path.
		if (TextUtils.isEmpty(come)) {
			this.setTitleValue("下载作品库");
			new Thread(run).start();
		} else {
			// Any other non-empty value leaves the title as it was but still loads through
			// downRun.
			if(TextUtils.equals(come, "1")){
				this.setTitleValue("编辑推荐");
			}else if(TextUtils.equals(come, "2")){
				this.setTitleValue("热门下载");
			}else if(TextUtils.equals(come, "3")){
				this.setTitleValue("作品列表");
			}
			new Thread(downRun).start();
		}

	}

	/**
	 * Keeps its own reference to the list it was built with; the handler builds a new adapter for
	 * every successful load instead of updating this one.
	 */
	private class MyListAdapter extends BaseAdapter {

		class ViewHolders {

			private TextView composerTv;
			private TextView item_name;
			private TextView lyricserTv;
			private ImageView avator;
			private ImageView playIv;
			private TextView arrangementTv;
			private TextView singerTv;
		}

		private LayoutInflater mInflater;
		private List<WorkShowBean> list;
		private Context mContext;
		private ImageLoader imageLoader = ImageLoader.getInstance();

		public MyListAdapter(Context context, List<WorkShowBean> list) {
			this.mContext = context;
			this.list = list;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index, not the bean, so callers must look the work up in the list
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so the holder set as
			// the tag is never read back.
			ViewHolders holders = new ViewHolders();
			convertView = mInflater.inflate(R.layout.item_music_tab_list, null);
			holders.avator = (ImageView) convertView.findViewById(R.id.avator);
			holders.playIv = (ImageView) convertView
					.findViewById(R.id.id_play_iv);
			holders.item_name = (TextView) convertView
					.findViewById(R.id.id_name_tv);
			holders.lyricserTv = (TextView) convertView
					.findViewById(R.id.id_lyricser_tv);
			holders.composerTv = (TextView) convertView
					.findViewById(R.id.id_composer_tv);
			holders.arrangementTv = (TextView) convertView
					.findViewById(R.id.id_arrangement_tv);
			holders.singerTv = (TextView) convertView
					.findViewById(R.id.id_singer_tv);
			convertView.setTag(holders);
			final WorkShowBean workShow = list.get(position);
			holders.item_name.setText(workShow.getSong());
			holders.lyricserTv.setText(workShow.getLyricser());
			holders.composerTv.setText(workShow.getComposer());
			holders.arrangementTv.setText(workShow.getArrangement());
			holders.singerTv.setText(workShow.getSinger());
			// User-library responses carry a flat small-poster value, while other lists carry a
			// poster object. When that object is null, the image view keeps whatever the freshly
			// inflated layout shows.
			if (TextUtils.isEmpty(come)) {
				ImageLoader.getInstance().displayImage(
						workShow.getPosterSmall(),
						holders.avator,
						getITopicApplication().getOtherManage()
								.getRectDisplayImageOptions());
			} else {
				if (workShow.getPoster() != null) {
					ImageLoader.getInstance().displayImage(
							workShow.getPoster().getSmall(),
							holders.avator,
							getITopicApplication().getOtherManage()
									.getRectDisplayImageOptions());
				}
			}
			holders.playIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores only this one work before opening the player with msg "0"; the
					// play-all button stores a whole list through a different method.
					getITopicApplication().getMyUserBeanManager()
							.storeWorkMusicInfoAndNotity(workShow);
					Intent intent = new Intent(MusicPayTabActivity.this,
							PlayMusicActivity.class);
					intent.putExtra("msg", "0");
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	/**
	 * Requests a single page of up to 1000 entries of type 2 for touserid; pull-up does nothing,
	 * so nothing past this page is ever loaded.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			WorksPayLibraryBean payLibraryBean = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", touserid);
				map.put("length", "1000");
				map.put("page", "1");
				map.put("type", "2");
				String json = HttpUtil.getMsg("http://app.musicshop.example/api2/musicdownload/mylist?"
						+ HttpUtil.getData(map));
				payLibraryBean = JsonParse.getWorksPayLibraryBean(json);
			} catch (Exception e) {
				handler.sendEmptyMessage(5);
				return;
			}
			// A parse that yields null is treated the same as an exception.
			if (payLibraryBean != null) {
				handler.sendMessage(handler.obtainMessage(1, payLibraryBean));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	/**
	 * Same flow as run, but the list type comes from "come" and no user id is sent.
	 */
	private Runnable downRun = new Runnable() {

		@Override
		public void run() {
			WorksPayLibraryBean payLibraryBean = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", come);
				map.put("length", "1000");
				map.put("page", "1");
				String json = HttpUtil.getMsg("http://app.musicshop.example/api2/musicdownload/lists?"
						+ HttpUtil.getData(map));
				payLibraryBean = JsonParse.getWorksPayLibraryBean(json);
			} catch (Exception e) {
				handler.sendEmptyMessage(5);
				return;
			}
			if (payLibraryBean != null) {
				handler.sendMessage(handler.obtainMessage(1, payLibraryBean));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	/**
	 * Static, and holds the activity only weakly, so a queued message does not keep a finished
	 * activity alive. If the activity has been collected, the message is dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			MusicPayTabActivity theActivity = (MusicPayTabActivity) reference
					.get();
			if (theActivity == null) {
				return;
			}
			// Called before the switch so the refresh indicator stops on success and on failure
			// alike.
			theActivity.pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
			case 1: {
				WorksPayLibraryBean tuijianResponse = (WorksPayLibraryBean) msg.obj;
				if (tuijianResponse.isSuccess()) {
					// Play-all reads this same field, so it plays exactly what is
					// displayed. With 12 items the label reads "全部播放(12)".
					theActivity.list = tuijianResponse.getData();
					theActivity.mPlayAllTv.setText("全部播放(" + theActivity.list.size() + ")");
					theActivity.listView.onFinishLoading(false);
					theActivity.adapter = theActivity.new MyListAdapter(theActivity, theActivity.list);
					theActivity.listView.setAdapter(theActivity.adapter);
					// Shows the empty layout only for an empty result; otherwise the empty view is
					// cleared to null.
					theActivity.pullToRefreshView
							.setEmptyView(theActivity.list.isEmpty() ? theActivity.mEmptyLayout
									: null);
				} else {
					// On a failed response the server's message is shown, and the list and adapter
					// from the previous load stay in place.
					theActivity.listView.onFinishLoading(false);
					theActivity.showErrorToast(tuijianResponse.getMessage());
				}
				break;
			}
			// Covers message 5 and any other code with a generic error toast.
			default:
				theActivity.showErrorToast();
				theActivity.listView.onFinishLoading(false);
				break;
			}
		}
	}

	private void initListener() {
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh() {
						// Repeats the source choice made in refresh but does not set the title
						// again.
						pullToRefreshView.setRefreshing();
						if (TextUtils.isEmpty(come)) {
							new Thread(run).start();
						} else {
							new Thread(downRun).start();
						}
					}

					@Override
					public void onPullUpToRefresh() {

					}
				});

		// Hands over the list from this screen's most recent successful load.
		mPlayAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getITopicApplication().getMyUserBeanManager()
						.storeMisicListInfo(list);
				Intent intent = new Intent(MusicPayTabActivity.this,
						PlayMusicActivity.class);
				intent.putExtra("msg", "0");
				startActivity(intent);
			}
		});
	}

}
