/*
 * Shows a forum board's header and its thread list, with pinned threads on top and paged regular
 * threads below. onCreate reads the Bbs extra, fills the header and starts GetDataTask. That task
 * fetches page 1 on a background thread and posts message 1 to MyHandler, which builds both
 * adapters and sets pageNumber to 2. Each pull-up runs PageGetDataTask for pageNumber; message 2
 * appends the items and advances the counter. A failed request sends message 5, which shows an
 * error toast, and a return from the release or small-screen screens reloads page 1.
 */
package com.rentalix.baopeng.ui.show;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.SmallScreenActivity;
import com.rentalix.baopeng.bean.Bbs;
import com.rentalix.baopeng.bean.BbsThemeCenter;
import com.rentalix.baopeng.bean.BbsThemeCenterIndexResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.show.adapter.BbsThemeIndexAdapter;
import com.rentalix.baopeng.ui.show.adapter.PlacedTopAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.morewindow.MoreWindow;
import com.rentalix.baopeng.view.MyListView;
import com.rentalix.baopeng.view.ObservableScrollView;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BbsThemeIndexActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Sent as a string in every request, so each page holds up to 30 threads.
	 */
	private String pagesize = "30";
	/**
	 * Next page for pull-up. A successful page-1 load resets it to 2 and each appended page adds
	 * one: after the first load it is 2, the pull-up requests page 2, and on success it becomes 3.
	 */
	private int pageNumber = 1;

	private MoreWindow mMoreWindow;
	private MyListView my_listview;
	private MyListView zt_listview;
	/**
	 * Created as a field initializer with this activity, which the handler holds only weakly.
	 */
	private MyHandler handler = new MyHandler(this);
	private Bbs bbs;
	/**
	 * Shared with adapter; page results are added to this same list and notifyDataSetChanged
	 * redraws the rows.
	 */
	private List<BbsThemeCenter> list;
	private BbsThemeIndexAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_theme_index);
		BackButtonListener();

		// The launching intent must carry a Bbs under "bbs"; initUI, the popup actions and every
		// request read it.
		bbs = (Bbs) getIntent().getExtras().getSerializable("bbs");
		TextView tv_post = (TextView) findViewById(R.id.tv_post);
		tv_post.setOnClickListener(this);

		// Must follow the read of bbs; initLister must run before the first task because its
		// onPostExecute calls onRefreshComplete on the scroll view that initLister looks up.
		initUI();
		initLister();
		new GetDataTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	// 页面滑动
	private void initLister() {
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
				// Pull-down always reloads page 1 and replaces both lists.
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
				// 上拉刷新,通知消息
				new PageGetDataTask().execute();
			}

		});
	}

	/**
	 * 显示版块信息
	 */
	private void initUI() {
		my_listview = (MyListView) findViewById(R.id.my_listview);
		zt_listview = (MyListView) findViewById(R.id.zt_listview);

		TextView title = (TextView) findViewById(R.id.title);
		TextView tv_bbs_title = (TextView) findViewById(R.id.tv_bbs_title);
		TextView tv_bbs_post = (TextView) findViewById(R.id.tv_bbs_post);
		TextView tv_bbs_content = (TextView) findViewById(R.id.tv_bbs_content);
		title.setText(bbs.getBbsTitle());
		tv_bbs_content.setText(bbs.getBbsContent());
		tv_bbs_title.setText(bbs.getBbsTitle());
		// With 12 posts and 3 today this reads "帖子：12 | 今日：3".
		tv_bbs_post.setText("帖子：" + bbs.getBbsPostNum() + " | " + "今日：" + bbs.getBbsPostToday());
		ImageView iv_bbs_image = (ImageView) findViewById(R.id.iv_bbs_image);
		// The image is optional; only its small variant is loaded.
		if (bbs.getBbsImage() != null) {
			Glide.with(this).load(bbs.getBbsImage().getSmall()).into(iv_bbs_image);
		}
	}

	/**
	 * 解析置顶数据到listview
	 * 
	 * @param list
	 */
	private void initData(final List<BbsThemeCenter> list) {
		// Each load gets a new adapter, and the click listener captures the same list, so a
		// position maps straight to that list's item.
		PlacedTopAdapter topAdapter = new PlacedTopAdapter(this, list);
		my_listview.setAdapter(topAdapter);
		my_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BbsThemeIndexActivity.this, BbsThemeIndexInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("BbsThemeCenter", list.get(position));
				intent.putExtras(bundle);
				// The reload in onActivityResult is chosen by result code, not by this request
				// code.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The popup's buttons also reach this method because showMoreWindow registers this
		// activity as their listener.
		case R.id.tv_post:
			showMoreWindow(v);
			break;
		case R.id.more_window_local:
			intent = new Intent(this, BbsReleaseActivity.class);
			// Both release actions open the same screen and differ only in the "start" extra.
			intent.putExtra("start", "0");
			intent.putExtra("bbs_id", bbs.getBbsId());
			startActivityForResult(intent, 1);
			mMoreWindow.dismiss();
			break;
		case R.id.more_window_online:
			intent = new Intent(this, BbsReleaseActivity.class);
			intent.putExtra("start", "1");
			intent.putExtra("bbs_id", bbs.getBbsId());
			startActivityForResult(intent, 1);
			mMoreWindow.dismiss();
			break;
		case R.id.more_window_delete:
			intent = new Intent(this, SmallScreenActivity.class);
			intent.putExtra("type", "1");
			intent.putExtra("bbs_id", bbs.getBbsId());
			startActivityForResult(intent, 3);
			mMoreWindow.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without a data intent is ignored even when its result code would trigger a
		// reload.
		if (data == null) {
			return;
		}
		// Result codes 1 and 3 both reload page 1; any other code leaves the list unchanged.
		switch (resultCode) {
		case 1:
			new GetDataTask().execute();
			break;
		case 3:
			new GetDataTask().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出发帖方式选择框
	 * 
	 * @param view
	 */
	private void showMoreWindow(View view) {
		// The window is created once and reused, but its layout is inflated fresh on every call,
		// so the listeners are bound again each time.
		if (mMoreWindow == null) {
			mMoreWindow = new MoreWindow(this);
			mMoreWindow.init();
		}
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.add_pup_fb,
				null);
		ImageView center_music_window_close = (ImageView) layout.findViewById(R.id.center_music_window_close);
		TextView local = (TextView) layout.findViewById(R.id.more_window_local);
		TextView delete = (TextView) layout.findViewById(R.id.more_window_delete);
		TextView online = (TextView) layout.findViewById(R.id.more_window_online);
		mMoreWindow.showMoreWindow(view, 100, layout, center_music_window_close);

		local.setOnClickListener(this);
		delete.setOnClickListener(this);
		online.setOnClickListener(this);
	}

	/**
	 * Always fetches page 1. The result reaches the UI through the handler; the null return only
	 * lets onPostExecute stop the refresh indicator.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			BbsThemeCenterIndexResponse response = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("bbs_id", bbs.getBbsId());
				map.put("pagesize", pagesize);
				map.put("page", "1");
				map.put("userid", getUserID());
				// The map becomes the query string appended to the theme index address.
				String data = HttpUtil.getData(map);
				response = JsonParse.getBbsThemeCenterIndexResponse(HttpUtil
						.getMsg("http://app.example/api2/BBS/theme_index?" + data));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				handler.sendEmptyMessage(5);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Reads pageNumber when it runs; the field changes only after the handler has processed
	 * message 2.
	 */
	private class PageGetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			BbsThemeCenterIndexResponse response = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("bbs_id", bbs.getBbsId());
				map.put("pagesize", pagesize);
				map.put("page", pageNumber + "");
				map.put("userid", getUserID());
				String data = HttpUtil.getData(map);
				response = JsonParse.getBbsThemeCenterIndexResponse(HttpUtil
						.getMsg("http://app.example/api2/BBS/theme_index?" + data));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				// Message 2 tells the handler to append rather than replace.
				handler.sendMessage(handler.obtainMessage(2, response));
			} else {
				handler.sendEmptyMessage(5);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}

	}

	private class MyHandler extends Handler {

		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity has been collected are dropped.
			BbsThemeIndexActivity activity = (BbsThemeIndexActivity) reference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				BbsThemeCenterIndexResponse response;
				response = (BbsThemeCenterIndexResponse) msg.obj;
				if (response.isSuccess()) {
					// The pinned threads and the first page arrive in one response.
					initData(response.getData().getTopTiezis());
					list = response.getData().getCenter().getItems();
					adapter = new BbsThemeIndexAdapter(activity, list);
					zt_listview.setAdapter(activity.adapter);
					// Page 1 is now on screen, so the next pull-up asks for page 2.
					pageNumber = 2;
				} else {
					activity.showErrorToast(response.getMessage());
				}
				break;
			case 2:
				response = (BbsThemeCenterIndexResponse) msg.obj;
				if (response.isSuccess()) {
					List<BbsThemeCenter> list2 = response.getData().getCenter().getItems();
					// If no page 1 has loaded yet, the fetched page becomes the list instead of
					// being appended to a null list.
					if (BbsThemeIndexActivity.this.adapter == null) {
						list = list2;
						adapter = new BbsThemeIndexAdapter(activity, list);
						zt_listview.setAdapter(activity.adapter);
					} else {
						BbsThemeIndexActivity.this.list.addAll(list2);
						BbsThemeIndexActivity.this.adapter.notifyDataSetChanged();
					}
					// Advances only on success, so a failed pull-up asks for the same page again.
					pageNumber++;
				} else {
					activity.showErrorToast(response.getMessage());
				}
				break;
			// Covers message 5 and any other code with a generic error toast.
			default:
				activity.showErrorToast();
				break;
			}
		}
	}
}
