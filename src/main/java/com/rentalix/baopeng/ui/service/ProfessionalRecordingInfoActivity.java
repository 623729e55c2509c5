/*
 * Shows one company's detail screen: a background task posts the company record to the UI-thread
 * handler, which fills the text views, the looping banner and the collect icon. A separate thread
 * sends collect requests and reports back through the same handler, which then flips the icon.
 * Message 1 carries the company record, 3 carries the collect response, and any other code (5 on
 * failure) shows an error. The data and company fields stay null until message 1 succeeds.
 * iscollect always holds the value the next collect request will send. The title bar fades from
 * clear to opaque as the page scrolls.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.WebViewActivity;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.Banner;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.Company;
import com.rentalix.baopeng.bean.CompanyInfoResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.ShareUtil2;
import com.rentalix.baopeng.util.SureOrCancelDialog2;
import com.rentalix.baopeng.util.banner.CycleViewPager;
import com.rentalix.baopeng.util.banner.ViewFactory;
import com.rentalix.baopeng.view.ObservableScrollView;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfessionalRecordingInfoActivity extends BaseActivity
		implements ObservableScrollView.ScrollViewListener, View.OnClickListener {
	/**
	 * Created during field initialisation on the main thread, so every result the worker code
	 * posts here is handled on the UI thread.
	 */
	private MyHandler handler = new MyHandler(this);
	private LinearLayout indicatorLayout;
	private CycleViewPager cycleViewPager;
	private List<ImageView> views = new ArrayList<ImageView>();
	private DisplayImageOptions option;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ObservableScrollView mScrollView;
	/**
	 * Scroll distance in pixels over which the title bar goes from clear to opaque; onCreate sets
	 * it from 200dp.
	 */
	private int height;
	private LinearLayout title_layout;
	private TextView tv_title;
	private ImageView iv_iscollect;
	/**
	 * Read from the "comid" intent extra. It is sent as comid when loading the record and as
	 * typeid when collecting.
	 */
	private String comid;
	private Company company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_professional_recording_info);
		BackButtonListener();
		option = getITopicApplication().getOtherManage()
				.getRectDisplayImageOptions();
		comid = getIntent().getStringExtra("comid");

		title_layout = (LinearLayout) findViewById(R.id.title_layout);
		tv_title = (TextView) findViewById(R.id.tv_title);

		RelativeLayout l_collection = (RelativeLayout) findViewById(R.id.l_collection);
		RelativeLayout r_share = (RelativeLayout) findViewById(R.id.r_share);
		iv_iscollect = (ImageView) findViewById(R.id.iv_iscollect);
		findViewById(R.id.tv_my_appointment).setOnClickListener(this);
		l_collection.setOnClickListener(this);
		r_share.setOnClickListener(this);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		height = dip2px(this, 200.0F);
		mScrollView.setScrollViewListener(this);

		// A pull gesture starts a fresh GetDataTask, whose onPostExecute ends the refresh
		// animation.
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ObservableScrollView> refreshView) {
						new GetDataTask().execute();
					}
				});
		new GetDataTask().execute();
	}

	/**
	 * Null until a successful load (message 1). Until then the detail and share clicks do nothing.
	 */
	private Company data;

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_my_appointment:// 图文详情
			if (data == null) {
				break;
			}

			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", "图文详情");
			intent.putExtra("url", data.getContentUrl());
			startActivity(intent);
			break;
		case R.id.l_collection:// 收藏
			if (checkLogined()) {
				initProgressDialog();
				progress.show();
				new CollectRun().start();
			}
			break;
		case R.id.r_share:// 分享
			if (data == null) {
				break;
			}
			String poster=null;
			// Shares the small image of the first poster, or null when there are no posters.
			if(data.getPoster()!=null&&data.getPoster().size()>0){
				poster=data.getPoster().get(0).getSmall();
			}
			ShareUtil2.intShare2(this, v, data.getService(), data.getComName(),
					data.getShareurl(),poster);
			break;
		case R.id.r_submit:// 预约
			if (checkLogined()) {
				Intent intent1 = new Intent(this, AppointmentMusicActivity.class);
				intent1.putExtra("title", "专业录音");
				intent1.putExtra("name", data.getComName());
				intent1.putExtra("id", comid);
				startActivity(intent1);
			}
			break;
		case R.id.rl_com:
			Intent intent2 = new Intent(this, BrandPavilionInfoActivity.class);
			intent2.putExtra("comid", data.getComid());
			startActivity(intent2);
			break;
		case R.id.rl_phone:

			// Confirming opens the dialer with the number from the loaded company. ACTION_DIAL
			// pre-fills the number and does not place the call.
			SureOrCancelDialog2 dialog2 = new SureOrCancelDialog2(this,
					"是否联系客服？", new SureOrCancelDialog2.SureButtonClick() {

						@Override
						public void onSureButtonClick() {
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:"
											+ company.getTelephone()));
							startActivity(intent);
						}
					});
			dialog2.show();
			break;
		}
	}

	/**
	 * Called only from message 1 on the UI thread. The r_submit, rl_com and rl_phone click
	 * listeners are set here, so those views only respond after a load has succeeded.
	 */
	private void initUI(final Company data) {
		company = data;
		initialize(data.getPoster());
		TextView tv_content = (TextView) findViewById(R.id.tv_content);
		TextView tv_content2 = (TextView) findViewById(R.id.tv_content2);
		TextView tv_service = (TextView) findViewById(R.id.tv_service);
		TextView tv_comname = (TextView) findViewById(R.id.tv_comname);
		TextView tv_telephone = (TextView) findViewById(R.id.tv_telephone);
		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		TextView tv_business_day = (TextView) findViewById(R.id.tv_business_day);
		RelativeLayout r_submit = (RelativeLayout) findViewById(R.id.r_submit);
		r_submit.setOnClickListener(this);

		tv_business_day
				.setText(data.getBusinessDay() + " " + data.getBusinessTime());
		tv_address.setText(data.getAddress());
		tv_telephone.setText(data.getTelephone());
		tv_comname.setText(data.getComName());
		tv_content.setText(data.getComName());
		tv_content2.setText(data.getEmploymentInfo());
		tv_service.setText(data.getService());
		// iscollect is set to the opposite of the server state, because it is the value the next
		// toggle sends. A server value of "0" shows the normal icon and makes the next request
		// send "1".
		if (data.getIscollect().equals("0")) {
			iscollect = "1";
			iv_iscollect.setImageResource(R.mipmap.icon_user_collect_normal);
		} else {
			iscollect = "0";
			iv_iscollect.setImageResource(R.mipmap.icon_user_collect_selected);
		}
		final RelativeLayout rl_com = (RelativeLayout) findViewById(R.id.rl_com);
		final LinearLayout rl_phone = (LinearLayout) findViewById(R.id.rl_phone);
		rl_com.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
	}

	/**
	 * A null or empty imageUrls list leaves the pager untouched.
	 */
	private void initialize(List<AvatarBean> imageUrls) {
		// A record with no posters leaves the pager showing whatever it had before.
		if (imageUrls == null || imageUrls.isEmpty()) {
			return;
		}
		indicatorLayout = (LinearLayout) findViewById(R.id.layout_viewpager_indicator);
		cycleViewPager = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);

		// views is emptied before each rebuild.
		if (views != null) {
			// Clearing stops a pull-to-refresh from adding a second set of pages onto the first.
			views.clear();
		}

		// last image first and first image last, so the pager can wrap around
		views.add(ViewFactory.getImageView(this,
				imageUrls.get(imageUrls.size() - 1).getOriginal(), option));
		for (int i = 0; i < imageUrls.size(); i++) {
			views.add(ViewFactory.getImageView(this, imageUrls.get(i)
					.getOriginal(), option));
		}
		views.add(ViewFactory.getImageView(this, imageUrls.get(0).getOriginal(),
				option));
		cycleViewPager.setCycle(true);
		cycleViewPager.setData(views, null, mAdCycleViewListener,
				indicatorLayout, R.drawable.discover_inactive,
				R.drawable.discover_active, 1);
		cycleViewPager.setWheel(true);
		cycleViewPager.setTime(2000);
	}

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(Banner info, int position, View imageView) {
			if (cycleViewPager.isCycle()) {
				if (info.getNtype() == null) {

				}
			}

		}

		@Override
		public void onImageClick(int position, View imageView) {

		}
	};

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// At or above the top, both the bar and the title are fully transparent. Past height, both
		// are fully opaque.
		if (y <= 0) {
			title_layout.setBackgroundColor(Color.argb(0, 240, 82, 75));
			tv_title.setTextColor(Color.argb((int) 0, 254, 254, 254));
		} else if (y > 0 && y <= height) {
			// Alpha scales linearly with scroll. With height 600 and y = 300, scale is 0.5 and
			// alpha is 127.5, which the int cast makes 127.
			float scale = (float) y / height;
			float alpha = (255 * scale);
			tv_title.setTextColor(Color.argb((int) alpha, 254, 254, 254));
			title_layout.setBackgroundColor(Color.argb((int) alpha, 240, 82, 75));
		} else {
			tv_title.setTextColor(Color.argb((int) 255, 254, 254, 254));
			title_layout.setBackgroundColor(Color.argb((int) 255, 240, 82, 75));
		}
	}

	private class MyHandler extends Handler {
		WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			ProfessionalRecordingInfoActivity activity = (ProfessionalRecordingInfoActivity) reference
					.get();
			// If the activity has already been collected, the message is dropped.
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				CompanyInfoResponse data = (CompanyInfoResponse) msg.obj;
				if (data.isSuccess()) {
					// The field is stored before initUI runs, so clicks handled afterwards see the
					// new record.
					ProfessionalRecordingInfoActivity.this.data = data
							.getData();
					initUI(data.getData());
				} else {
					showErrorToast(data.getMessage());
				}
				break;
			case 3:
				// Dismisses the progress dialog that onClick showed before starting CollectRun.
				progress.dismiss();
				BaseResponse data1 = (BaseResponse) msg.obj;
				if (data1.isSuccess()) {
					// iscollect still holds the value that was just sent. Sending "0" returns the
					// icon to normal and makes the next request send "1"; sending "1" does the
					// reverse.
					if (iscollect.equals("0")) {
						iv_iscollect
								.setImageResource(R.mipmap.icon_user_collect_normal);
						iscollect = "1";
					} else {
						iscollect = "0";
						iv_iscollect
								.setImageResource(R.mipmap.icon_user_collect_selected);
					}
					showSuccessTips(data1.getMessage());
				} else {
					showErrorToast(data1.getMessage());
				}
				break;
			default:
				// Failure path for both workers. progress can be null when only a data load has
				// failed and no collect was ever started, hence the check.
				if (progress != null) {
					progress.dismiss();
				}
				activity.showErrorToast();
				break;
			}
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			// POST fields for the company record request; userid comes from the BaseActivity login
			// state.
			Map<String, String> post = new HashMap<String, String>();
			post.put("comid", comid);
			post.put("userid", getUserID());

			CompanyInfoResponse data = null;
			try {
				data = JsonParse.getCompanyInfoResponse(HttpUtil.postMsg(
						HttpUtil.getData(post), "http://api.example/api2/Company/company_info"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A network or parse exception leaves data null, so every failure reaches the handler
			// as message 5.
			if (data != null) {
				handler.sendMessage(handler.obtainMessage(1, data));
			} else {
				handler.sendEmptyMessage(5);
			}
			// The result is never read. The task reports through the handler, and the return value
			// only triggers onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// Runs on the UI thread whether or not the load succeeded, so the pull-to-refresh
			// indicator always stops.
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Written on the UI thread by initUI and message 3, and read by CollectRun on its own thread
	 * when building the request.
	 */
	private String iscollect;

	/**
	 * Each tap on the collect button starts a new thread, which posts message 3 with the response
	 * or 5 on failure.
	 */
	public class CollectRun extends Thread {
		@Override
		public void run() {

			BaseResponse data1 = null;
			try {
				HashMap<String, String> post1 = new HashMap<String, String>();
				post1.put("userid", getUserID());
				post1.put("typeid", comid);
				post1.put("type", "2");
				// Sends the state the user is switching to, prepared by initUI or by the last
				// successful toggle.
				post1.put("iscollect", iscollect);
				data1 = JsonParse.getBaseResponse(HttpUtil.postMsg(
						HttpUtil.getData(post1), "http://api.example/api2/workshow/collect"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (data1 != null) {
				handler.sendMessage(handler.obtainMessage(3, data1));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}
}
