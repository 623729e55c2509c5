/*
 * Shows the brand pavilion page, with a looping banner carousel on top and a grid of companies
 * below. Data comes from one company index request, made once at startup and again on each
 * pull-to-refresh. An AsyncTask does the request and hands the parsed response to MyHandler. On
 * success the handler fills the carousel and replaces the grid adapter. Tapping a grid item or a
 * banner opens the company details screen with the comid of the matching entry.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.Banner;
import com.rentalix.baopeng.bean.BrandPavilionResponse;
import com.rentalix.baopeng.bean.Company;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.adapter.BrandPavilionAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.banner.CycleViewPager2;
import com.rentalix.baopeng.util.banner.ViewFactory2;
import com.rentalix.baopeng.view.MyGridView;
import com.rentalix.baopeng.view.ObservableScrollView;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BrandPavilionActivity extends BaseActivity implements View.OnClickListener {
	private CycleViewPager2 cycleViewPager;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ObservableScrollView mScrollView;
	private LinearLayout indicatorLayout;
	private List<View> views = new ArrayList<View>();
	/**
	 * These lists are replaced on each successful load; the click handlers index into them, so
	 * positions always refer to the latest response.
	 */
	private List<Company> companys;
	private List<Company> banner;
	private MyGridView mygridview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_pavilion);
		BackButtonListener();
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	private void initUI() {
		LinearLayout ll_hd = (LinearLayout) findViewById(R.id.ll_hd);
		ll_hd.setOnClickListener(this);
		mygridview = (MyGridView) findViewById(R.id.mygridview);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
				// A fresh task is needed for each refresh because an AsyncTask instance can run
				// only once.
				new GetDataTask().execute();
			}
		});
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mScrollView.smoothScrollBy(0, 0);
		new GetDataTask().execute();
		mygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BrandPavilionActivity.this, BrandPavilionInfoActivity.class);
				// The grid position indexes companys directly because the adapter was built from
				// that same list.
				intent.putExtra("comid", companys.get(position).getComid());
				startActivity(intent);
			}
		});
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			BrandPavilionResponse brandPavilionResponse = null;
			try {
				String brandPavilion = HttpUtil.getMsg("http://app.musicstudio.example/api2/Company/Company_index");
				brandPavilionResponse = JsonParse.getBrandPavilionResponse(brandPavilion);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (brandPavilionResponse != null) {
				Message m = handler.obtainMessage(1, brandPavilionResponse);
				handler.sendMessage(m);
			} else {
				// A failed request or parse sends what 5, which the handler reports as a generic
				// error.
				handler.sendEmptyMessage(5);
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String[] result) {
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_hd:
			Intent intent = new Intent(BrandPavilionActivity.this, BrandPavilionMoreActivity.class);
			startActivity(intent);
			break;
		}
	}

	private MyHandler handler = new MyHandler(this);

	private class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 请求成功
				BrandPavilionResponse brandPavilionResponse = (BrandPavilionResponse) msg.obj;
				if (brandPavilionResponse.isSuccess()) {
					// Banners are set up before the grid so that initialize can skip the carousel
					// when there are none and leave the previous carousel in place.
					initialize(brandPavilionResponse.getData().getBanners());
					companys = brandPavilionResponse.getData().getCompanys();
					BrandPavilionAdapter mpallet = new BrandPavilionAdapter(BrandPavilionActivity.this, companys);
					mygridview.setAdapter(mpallet);
				} else {
					showErrorToast(brandPavilionResponse.getMessage());
				}
				break;
			default:
				showErrorToast();
				break;
			}
		}
	};

	private void initialize(List<Company> banners) {
		// An empty list returns early because building the wraparound copies below needs at least
		// one banner.
		if (banners.isEmpty()) {
			return;
		}
		banner = banners;
		indicatorLayout = (LinearLayout) findViewById(R.id.layout_viewpager_indicator);
		cycleViewPager = (CycleViewPager2) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
		if (views != null) {
			views.clear();
		}
		// 将最后一个ImageView添加进来
		views.add(ViewFactory2.getImageView(this, ((AvatarBean) banners.get(banners.size() - 1).getPoster().get(0)).getOriginal(),
				banners.get(banners.size() - 1).getComName()));
		for (int i = 0; i < banners.size(); i++) {
			views.add(ViewFactory2.getImageView(this, ((AvatarBean) banners.get(i).getPoster().get(0)).getOriginal(),
					banners.get(i).getComName()));
		}
		views.add(ViewFactory2.getImageView(this, ((AvatarBean) banners.get(0).getPoster().get(0)).getOriginal(),
				banners.get(0).getComName()));
		cycleViewPager.setCycle(true);
		cycleViewPager.setData(views, banners, mAdCycleViewListener, indicatorLayout, R.drawable.discover_inactive,
				R.drawable.discover_active, 1);
		cycleViewPager.setWheel(true);
		cycleViewPager.setTime(2000);
	}

	/**
	 * 设置监听器
	 */
	private CycleViewPager2.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager2.ImageCycleViewListener() {
		/**
		 * @param banner
		 *            展示信息
		 * @param position
		 *            位置
		 * @param imageView
		 *            展示的View
		 */

		@Override
		public void onImageClick(Banner banner, int position, View imageView) {
			Intent intent = new Intent(BrandPavilionActivity.this, BrandPavilionInfoActivity.class);
			// Subtracting one removes the leading wraparound copy, so position 1 maps to banner
			// index 0, the first real banner.
			intent.putExtra("comid", BrandPavilionActivity.this.banner.get(position - 1).getComid());
			startActivity(intent);
		}
	};
}
