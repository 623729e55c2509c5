/*
 * Builds the show section's home screen: a title bar that fades in as the page scrolls, links to
 * sub-screens, and three lists filled from one index request. GetDataTask fetches the index in the
 * background at start-up and on each pull-down, then hands the parsed response to MyHandler. On
 * success the handler calls initData, which binds the big-review and topic lists and passes the
 * live shows to initLiveShow. initLiveShow shows the first live show plus up to three date tabs.
 * The tabs and the image share liveWeburl, the URL that a tap on the image opens.
 */
package com.rentalix.baopeng.ui.show;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.LifeShowActivity;
import com.rentalix.baopeng.activity.PKMainActivity;
import com.rentalix.baopeng.activity.SearchActivity;
import com.rentalix.baopeng.activity.WorkShowActivity;
import com.rentalix.baopeng.bean.Bbs;
import com.rentalix.baopeng.bean.LiveShow;
import com.rentalix.baopeng.bean.ShowIndexResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.common.CommonWebViewActivity;
import com.rentalix.baopeng.ui.show.adapter.BbsAdapter;
import com.rentalix.baopeng.ui.show.adapter.HigherUpsShowAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.MyListView;
import com.rentalix.baopeng.view.ObservableScrollView;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class ShowActivity extends BaseActivity implements View.OnClickListener,
		ObservableScrollView.ScrollViewListener {
	/**
	 * Date tabs for the first three live shows, rebound by initLiveShow after each successful
	 * load.
	 */
	private TextView tv_livetitle;
	private TextView tv_time1, tv_time2, tv_time3;
	private MyListView lv_wyt, lv_live_show, lv_dkdpt;
	/**
	 * Kept as a field because the topic click listener reads it at click time, after initData has
	 * returned.
	 */
	private List<Bbs> bbs;

	private LinearLayout title_layout;
	private ObservableScrollView mScrollView;
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Scroll span in pixels over which onScrollChanged fades the title bar in; set in initUI
	 * before any scroll event.
	 */
	private int height;
	private RelativeLayout rl_live;
	private ImageView iv_liveimg;
	private MyHandler handler = new MyHandler(this);
	/**
	 * URL opened by tapping the live image. It starts as the first show's URL and becomes the URL
	 * of whichever date tab was tapped last.
	 */
	String liveWeburl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show);
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	private void initUI() {
		LinearLayout l_live_show = (LinearLayout) findViewById(R.id.l_live_show);
		rl_live = (RelativeLayout) findViewById(R.id.rl_live);
		LinearLayout l_dkdp = (LinearLayout) findViewById(R.id.l_dkdp);
		LinearLayout l_wxt = (LinearLayout) findViewById(R.id.l_wxt);

		ImageView sousuo_btn = (ImageView) findViewById(R.id.sousuo_btn);

		l_dkdp.setOnClickListener(this);
		l_live_show.setOnClickListener(this);
		l_wxt.setOnClickListener(this);
		sousuo_btn.setOnClickListener(this);

		TextView tv_life_show = (TextView) findViewById(R.id.tv_life_show);
		TextView tv_work_show = (TextView) findViewById(R.id.tv_work_show);
		TextView tv_pk_show = (TextView) findViewById(R.id.tv_pk_show);

		lv_wyt = (MyListView) findViewById(R.id.lv_wyt);
		lv_live_show = (MyListView) findViewById(R.id.lv_live_show);
		lv_dkdpt = (MyListView) findViewById(R.id.lv_dkdpt);
		title_layout = (LinearLayout) findViewById(R.id.title_layout);

		tv_work_show.setOnClickListener(this);
		tv_life_show.setOnClickListener(this);
		tv_pk_show.setOnClickListener(this);

		// Computed once from 60 via dip2px and then only read by onScrollChanged.
		height = dip2px(this, 60);

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);

		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ObservableScrollView> refreshView) {
						// Each pull starts a fresh task, because an AsyncTask instance can only be
						// executed once.
						new GetDataTask().execute();
					}
				});

		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mScrollView.setScrollViewListener(this);

		// Initial load with no pull gesture; its onPostExecute still calls onRefreshComplete.
		new GetDataTask().execute();

	}

	private void initData(ShowIndexResponse.Data data) {
		bbs = data.getBbs();
		List<LiveShow> liveshow = data.getLiveshow();
		// A raw list, so each clicked entry is cast to Serializable before it goes into the
		// bundle.
		final List bigreviews = data.getBigreview();

		// ========================大咖点评推荐=======================
		lv_dkdpt.setAdapter(new HigherUpsShowAdapter(this, bigreviews));
		lv_dkdpt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShowActivity.this,
						BigreviewInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bigreview", (Serializable) bigreviews.get(position));
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});
		// ===========================大咖点评推荐结束=======================
		// ===========================话题开始===========================
		lv_wyt.setAdapter(new BbsAdapter(this, bbs));
		lv_wyt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ShowActivity.this,
						BbsThemeIndexActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bbs", (Serializable) bbs.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// ===========================话题结束===========================

		// ===========================直播秀开始===========================
		initLiveShow(liveshow);
		// ===========================直播秀结束===========================
	}

	private void initLiveShow(final List<LiveShow> lives) {
		LiveShow firstLive = null, secondLive = null, thirdLive = null;
		// The container and all four views are made visible first, so a reload hides only what it
		// lacks, even if an earlier load hid more.
		rl_live.setVisibility(View.VISIBLE);
		SimpleDateFormat dayFormat = new SimpleDateFormat("MM/dd");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			iv_liveimg = (ImageView) findViewById(R.id.iv_img);
			tv_livetitle = (TextView) findViewById(R.id.tv_livetitle);
			tv_time1 = (TextView) findViewById(R.id.tv_time1);
			tv_time2 = (TextView) findViewById(R.id.tv_time2);
			tv_time3 = (TextView) findViewById(R.id.tv_time3);
			iv_liveimg.setVisibility(View.VISIBLE);
			tv_time1.setVisibility(View.VISIBLE);
			tv_time2.setVisibility(View.VISIBLE);
			tv_time3.setVisibility(View.VISIBLE);

			// Branches on count. Three or more fill all tabs from entries 0 to 2. Two hides tab 3.
			// One hides tabs 2 and 3. None hides the image and every tab. For example, with two
			// shows tab 3 is gone and thirdLive stays null.
			if (lives.size() >= 3) {
				thirdLive = lives.get(2);
				firstLive = lives.get(0);
				liveWeburl = firstLive.getLiveurl();
				secondLive = lives.get(1);
				if (firstLive.getImages() != null) {
					Glide.with(this).load(firstLive.getImages().getOrigin())
							.into(iv_liveimg);
				}
				tv_livetitle.setText(firstLive.getTitle());
				// Each livetime is parsed with the full year-month-day hour:minute:second pattern
				// and shown as month/day only; text that does not match throws ParseException.
				tv_time1.setText(dayFormat.format(format.parse(firstLive.getLivetime())));
				tv_time2.setText(dayFormat.format(format.parse(lives.get(1).getLivetime())));
				tv_time3.setText(dayFormat.format(format.parse(lives.get(2).getLivetime())));
			} else if (lives.size() == 2) {
				firstLive = lives.get(0);
				liveWeburl = firstLive.getLiveurl();
				secondLive = lives.get(1);
				if (firstLive.getImages() != null) {
					Glide.with(this).load(firstLive.getImages().getOrigin())
							.into(iv_liveimg);
				}
				tv_livetitle.setText(firstLive.getTitle());
				tv_time1.setText(dayFormat.format(format.parse(firstLive.getLivetime())));
				tv_time2.setText(dayFormat.format(format.parse(lives.get(1).getLivetime())));

				tv_time3.setVisibility(View.GONE);
			} else if (lives.size() == 1) {
				firstLive = lives.get(0);
				liveWeburl = firstLive.getLiveurl();
				if (firstLive.getImages() != null) {
					Glide.with(this).load(firstLive.getImages().getOrigin())
							.into(iv_liveimg);
				}
				tv_livetitle.setText(firstLive.getTitle());
				tv_time1.setText(dayFormat.format(format.parse(firstLive.getLivetime())));
				tv_time2.setVisibility(View.GONE);
				tv_time3.setVisibility(View.GONE);
			} else {
				iv_liveimg.setVisibility(View.GONE);
				tv_time1.setVisibility(View.GONE);
				tv_time2.setVisibility(View.GONE);
				tv_time3.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Reads liveWeburl at click time, so the image opens the show last chosen by a tab, or the
		// first show if no tab was tapped.
		iv_liveimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShowActivity.this,
						CommonWebViewActivity.class);
				intent.putExtra("title", "直播详情");
				intent.putExtra("url", liveWeburl);
				startActivity(intent);
			}
		});

		// Final copies are needed because firstLive, secondLive and thirdLive are reassigned
		// above, and anonymous classes can only capture final locals.
		final LiveShow firstLive2 = firstLive;
		tv_time1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selecting a tab points the image at this show's URL, highlights this tab and
				// whitens the other two, then swaps the title. The image changes only when
				// getImages is not null; otherwise the previous picture stays.
				liveWeburl = firstLive2.getLiveurl();
				tv_time1.setTextColor(getResources().getColor(
						R.color.blue_dark_press_color));
				tv_time2.setTextColor(getResources().getColor(
						R.color.white_color));
				tv_time3.setTextColor(getResources().getColor(
						R.color.white_color));
				tv_livetitle.setText(firstLive2.getTitle());

				if (firstLive2.getImages() != null) {
					Glide.with(ShowActivity.this)
							.load(firstLive2.getImages().getOrigin())
							.into(iv_liveimg);
				}
			}
		});
		final LiveShow secondLive2 = secondLive;
		tv_time2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				liveWeburl = secondLive2.getLiveurl();
				tv_time1.setTextColor(getResources().getColor(
						R.color.white_color));
				tv_time2.setTextColor(getResources().getColor(
						R.color.blue_dark_press_color));
				tv_time3.setTextColor(getResources().getColor(
						R.color.white_color));
				tv_livetitle.setText(secondLive2.getTitle());
				if (secondLive2.getImages() != null) {
					Glide.with(ShowActivity.this)
							.load(secondLive2.getImages().getOrigin())
							.into(iv_liveimg);
				}
			}
		});
		final LiveShow thirdLive2 = thirdLive;
		tv_time3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				liveWeburl = thirdLive2.getLiveurl();
				tv_time1.setTextColor(getResources().getColor(
						R.color.white_color));
				tv_time2.setTextColor(getResources().getColor(
						R.color.white_color));
				tv_time3.setTextColor(getResources().getColor(
						R.color.blue_dark_press_color));
				tv_livetitle.setText(thirdLive2.getTitle());
				if (thirdLive2.getImages() != null) {
					Glide.with(ShowActivity.this)
							.load(thirdLive2.getImages().getOrigin())
							.into(iv_liveimg);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each of the seven views registered in initUI opens its own screen.
		case R.id.sousuo_btn:
			startActivity(new Intent(ShowActivity.this, SearchActivity.class));
			break;
		case R.id.tv_work_show:
			startActivity(new Intent(ShowActivity.this, WorkShowActivity.class));
			break;
		case R.id.tv_life_show:
			startActivity(new Intent(ShowActivity.this, LifeShowActivity.class));
			break;
		case R.id.tv_pk_show:
			startActivity(new Intent(ShowActivity.this, PKMainActivity.class));
			break;
		case R.id.l_dkdp:
			startActivity(new Intent(ShowActivity.this, BigreviewListActivity.class));
			break;
		case R.id.l_live_show:
			startActivity(new Intent(ShowActivity.this, LiveShowListActivity.class));
			break;
		case R.id.l_wxt:
			startActivity(new Intent(ShowActivity.this, BBsActivity.class));
			break;
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {

		// Example: with height 120 and y 30, scale is 0.25 and alpha is (int)(255*0.25) = 63, a
		// bar about a quarter opaque.
		int distance = y; // distance为scrollView滚动的距离

		if (distance <= 0) { // 没有滚动的时候，navigation透明
			// All three branches keep RGB 240, 82, 75 and vary only alpha, so only the bar's
			// opacity changes.
			title_layout.setBackgroundColor(Color.argb((int) 0, 240, 82, 75));
		} else if (distance > 0 && distance <= height) { // 滚动的距离不大于height时候，随着distance增大，透明度从全透明变到不透明
			float scale = (float) distance / height;
			int alpha = (int) (255 * scale);
			title_layout.setBackgroundColor(Color.argb((int) alpha, 240, 82, 75));
		} else { // 滚动的距离大于height，navigation不透明
			title_layout.setBackgroundColor(Color.argb((int) 255, 240, 82, 75));
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// The result goes back through the handler, not the return value, which is always
			// null. An exception or a null parse result posts message 5.
			ShowIndexResponse response = null;
			try {
				String url = "http://app.showcase.example/api2/Workshow/ShowIndex?userid=" + getUserID();
				String msg = HttpUtil.getMsg(url);

				response = JsonParse.getShowIndexResponse(msg);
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
			// Runs on the UI thread after doInBackground and ends the pull indicator whether or
			// not the request succeeded.
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			this.reference = new WeakReference<Context>(context);

		}

		@Override
		public void handleMessage(final Message msg) {
			// Returns without action if the activity has already been collected.
			final ShowActivity activity = (ShowActivity) reference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				ShowIndexResponse response1 = (ShowIndexResponse) msg.obj;
				// An unsuccessful index response is dropped with no toast; only message 5, a
				// network or parse failure, shows the error.
				if (response1.isSuccess()) {

					initData(response1.getData());
				}
				break;

			default:
				activity.showErrorToast();
				break;
			}
		}
	}
}
