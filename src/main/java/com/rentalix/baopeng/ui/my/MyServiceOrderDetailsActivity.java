/*
 * Shows the detail of one service order, identified by the "wo_id" intent extra, and lets the user
 * act on it according to its status. The run Runnable fetches the detail on a new thread whenever
 * the screen resumes, is pulled to refresh, an accept succeeds, or a result with code 1 arrives.
 * The fetch posts to MyHandler on the main thread, and initViewData then rebuilds the bottom
 * action bar and the list of label/value rows. Accepting goes through a confirmation dialog and
 * confirmRun, whose success message starts the same fetch again. MyHandler uses message codes 1
 * (detail loaded), 3 (accept reply) and 5 (request failed).
 */
package com.rentalix.baopeng.ui.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.PersonalDataActivity;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.Orders;
import com.rentalix.baopeng.bean.ServiceOrder;
import com.rentalix.baopeng.bean.ServiceorderDetailsResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.SureOrCancelDialog2;
import com.rentalix.baopeng.view.ObservableScrollView;
import com.rentalix.baopeng.view.scollview.PullToRefreshBase;
import com.rentalix.baopeng.view.scollview.PullToRefreshScrollView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class MyServiceOrderDetailsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * wo_id is the id sent with every request. woid, userMoney and order are copied from the
	 * latest response in initViewData.
	 */
	private String wo_id,userMoney,woid;
	private static String status ;
	private LinearLayout yyxy_layout;
	private List<Orders> order;
	/**
	 * The pull-to-refresh container around the detail rows; initViewData changes its bottom margin
	 * so the action bar does not cover the content.
	 */
	private PullToRefreshScrollView mPullRefreshScrollView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_service_order_detail);
		BackButtonListener();
		// getStringExtra returns null when the extra is absent, and both requests would then send
		// that null as the order id.
		wo_id = getIntent().getStringExtra("wo_id");
		initUI();

	}

	private void initUI() {
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
				// A pull reuses the same loader; both message 1 and message 5 end the refresh
				// animation.
				new Thread(run).start();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
		// The detail is reloaded on every resume, so returning from CompleteActivity or the
		// profile screen shows the current status.
		new Thread(run).start();
	}
	/**
	 * Loads the order detail off the main thread. A parsed response is sent as what 1. A failed
	 * request or unparsable reply dismisses progress and sends what 5, which MyHandler handles by
	 * ending the pull-to-refresh.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			ServiceorderDetailsResponse appointResponse = null;
			try {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("userid", getUserID());
				data.put("wo_id", wo_id);
				appointResponse = JsonParse.getServiceorderDetailsResponse(HttpUtil.getMsg("https://app.service.example/api2/Wmc/wmc_order_info?"+HttpUtil.getData(data)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (appointResponse != null) {
				handler.sendMessage(handler.obtainMessage(1, appointResponse));
			} else {
				progress.dismiss();
				handler.sendEmptyMessage(5);
			}
		}
	};
	/**
	 * A Handler built without an explicit Looper binds to the thread creating the activity, so
	 * handleMessage runs on the main thread where views may be touched.
	 */
	private MyHandler handler = new MyHandler(this);

	private class MyHandler extends Handler {
		/**
		 * handleMessage reads the activity through this weak reference and drops the message if it
		 * has been cleared.
		 */
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			MyServiceOrderDetailsActivity baseActivity = (MyServiceOrderDetailsActivity) reference.get();
			if (baseActivity == null) {
				return;
			}
			switch (msg.what) {
				case 1:
					// The refresh is ended before the success check, so a server-side error still
					// stops the spinner.
					mPullRefreshScrollView.onRefreshComplete();
					ServiceorderDetailsResponse appointResponse = (ServiceorderDetailsResponse) msg.obj;
					if (appointResponse.isSuccess()) {
						baseActivity.initViewData(appointResponse.getData());
					} else {
						baseActivity.showErrorToast(appointResponse.getMessage());
					}
					break;
				case 3:
					BaseResponse baseResponse = (BaseResponse) msg.obj;
					if(baseResponse.isSuccess()){
						// After a successful accept, the detail is fetched again so the buttons
						// follow the new status. This case does not end the pull-to-refresh
						// itself; the follow-up load does.
						new Thread(run).start();
					}else{
						baseActivity.showErrorToast(baseResponse.getMessage());
					}
					break;
				case 5:
					mPullRefreshScrollView.onRefreshComplete();
					break;
			}
		}
	}

	/**
	 * Rebuilds the whole detail screen from one response and can run many times, once per refresh.
	 */
	public void initViewData( final ServiceOrder appoint) {
		woid = appoint.getWoId();
		userMoney = appoint.getUserMoney();
		order = appoint.getOrder();

		LinearLayout zf_layout =(LinearLayout) findViewById(R.id.zf_layout);
		TextView tv_isgetorder=(TextView) findViewById(R.id.tv_isgetorder);
		TextView btn_smallkind =(TextView) findViewById(R.id.btn_smallkind);
        TextView btn_complete =(TextView) findViewById(R.id.btn_complete);
		tv_isgetorder.setOnClickListener(this);
		btn_smallkind.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		TextView company = (TextView) findViewById(R.id.company);
		TextView money = (TextView) findViewById(R.id.money);
		company.setText(appoint.getPkInfo().getWmcName());
		money.setText("¥" +appoint.getPkInfo().getWmctPrice());
		ImageView iv_logo = (ImageView)findViewById(R.id.iv_logo);
		// The poster list is checked for null and emptiness before get(0), so an order with no
		// poster leaves the logo unchanged.
		if(appoint.getPkInfo().getWmcPoster() !=null && !appoint.getPkInfo().getWmcPoster().isEmpty()){
				Glide.with(MyServiceOrderDetailsActivity.this).load(appoint.getPkInfo().getWmcPoster().get(0).getSmall()).into(iv_logo);
		}
		TextView statusStr = (TextView)findViewById(R.id.statusStr);
		// The cast assumes the scroll view's parent is a RelativeLayout; the margin edited here
		// only takes effect at setLayoutParams below.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mPullRefreshScrollView.getLayoutParams();
		// A switch on a String throws NullPointerException if the status is null. Only "1", "2"
		// and "5" show the action bar, each with exactly one button: accept, sample and complete
		// respectively. Those cases set a 45dp bottom margin to clear the bar, and the other known
		// codes hide the bar and use 0. An unknown code blanks the label but leaves the bar and
		// margin as the previous load set them.
		switch (appoint.getStatus()) {
			case "10"://订单取消
				statusStr.setText("订单取消");
				zf_layout.setVisibility(View.GONE);
				params.setMargins(0, 0, 0, dip(this, 0));
				break;
			case "0"://待支付
				statusStr.setText("待支付");
				zf_layout.setVisibility(View.GONE);
				params.setMargins(0, 0, 0, dip(this, 0));
				break;
			case "1"://等待接单
				statusStr.setText("等待接单");
				zf_layout.setVisibility(View.VISIBLE);
				tv_isgetorder.setVisibility(View.VISIBLE);
				btn_smallkind.setVisibility(View.GONE);
				btn_complete.setVisibility(View.GONE);
				params.setMargins(0, 0, 0, dip(this, 45));
				break;
			case "2"://等待创作
				statusStr.setText("等待创作");
				zf_layout.setVisibility(View.VISIBLE);
				tv_isgetorder.setVisibility(View.GONE);
				btn_smallkind.setVisibility(View.VISIBLE);
				btn_complete.setVisibility(View.GONE);
				params.setMargins(0, 0, 0, dip(this, 45));
				break;
			case "3"://拒绝接单
				statusStr.setText("拒绝接单");
				zf_layout.setVisibility(View.GONE);
				params.setMargins(0, 0, 0, dip(this, 0));
				break;
			case "4"://等待支付尾款
				statusStr.setText("等待支付尾款");
				zf_layout.setVisibility(View.GONE);
				params.setMargins(0, 0, 0, dip(this, 0));
				break;
			case "5"://卖家创作中
				statusStr.setText("卖家创作中");
				zf_layout.setVisibility(View.VISIBLE);
				tv_isgetorder.setVisibility(View.GONE);
				btn_smallkind.setVisibility(View.GONE);
				btn_complete.setVisibility(View.VISIBLE);
				params.setMargins(0, 0, 0, dip(this, 45));
				break;
			case "6"://等待买家确认
				statusStr.setText("等待买家确认");
				zf_layout.setVisibility(View.GONE);
				params.setMargins(0, 0, 0, dip(this, 0));
				break;
			case "7"://已收货,待评价
				statusStr.setText("已收货,待评价");
				zf_layout.setVisibility(View.GONE);
				params.setMargins(0, 0, 0, dip(this, 0));
				break;
			case "8"://拒绝收货
				statusStr.setText("拒绝收货");
				zf_layout.setVisibility(View.GONE);
				params.setMargins(0, 0, 0, dip(this, 0));
				break;
			case "9"://服务完成
				statusStr.setText("服务完成");
				zf_layout.setVisibility(View.GONE);
				params.setMargins(0, 0, 0, dip(this, 0));
				break;
			default:
				statusStr.setText("");
				break;
		}
		// Reassigning the params makes the view re-layout with the new margin.
		mPullRefreshScrollView.setLayoutParams(params);
		// 定义主要视图
		LinearLayout view_add = (LinearLayout) findViewById(R.id.layout_add);
		// Clearing first keeps repeated loads from appending duplicate rows.
		view_add.removeAllViews();
		initViewTitle("订单信息",view_add);
		// 订单信息
		if (appoint.getWoDeliveryDate() != null) {
			initView("交付时间:", appoint.getWoDeliveryDate(),view_add);
		}
		if (appoint.getWoMakeRequire() != null) {
			initView("制作要求:", appoint.getWoMakeRequire(),view_add);
		}
		if (appoint.getWmcUsername() != null) {
			initView("姓名:", appoint.getWmcUsername(),view_add);
		}
		if (appoint.getWmcMobile() != null) {
			initView("联系电话:", appoint.getWmcMobile(),view_add);
		}
		if (appoint.getUser() != null) {
			// initView returns the inflated row, so the account row can be made clickable; it
			// opens the user's profile with that user's id as "uid".
			initView("爆棚账号:", appoint.getUser().getName(),view_add).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyServiceOrderDetailsActivity.this, PersonalDataActivity.class);
					intent.putExtra("uid", appoint.getUser().getUserid());
					startActivity(intent);
				}
			});
		}
		if (appoint.getSmallKindAddress() != null) {
			initView("样品链接:", appoint.getSmallKindAddress(),view_add);
		}
		if (appoint.getSmallKindPassword() != null) {
			initView("样品密码:", appoint.getSmallKindPassword(),view_add);
		}
		if (appoint.getWorkAddress() != null) {
			initView("成品链接:", appoint.getWorkAddress(),view_add);
		}
		if (appoint.getWorkPassword() != null) {
			initView("成品密码:", appoint.getWorkPassword(),view_add);
		}
		// 订单支付
		if (appoint.getOrder() != null){
			// The first order is headed as the deposit and every later one as the final payment.
			// For example, with two orders, i = 0 gets the deposit heading and i = 1 the
			// final-payment heading; a third order would repeat the final-payment heading.
			for (int i = 0; i < appoint.getOrder().size(); i++) {
				if(i == 0){
					initViewTitle("定金支付信息",view_add);
				}else{
					initViewTitle("尾款支付信息",view_add);
				}
				if (appoint.getOrder().get(i).getOrderNum() != null) {
					initView("订单编号:", appoint.getOrder().get(i).getOrderNum(), view_add);
				}
				if (appoint.getOrder().get(i).getCreatetime() != null) {
					initView("下单时间:", appoint.getOrder().get(i).getCreatetime(), view_add);
				}
				if (appoint.getOrder().get(i).getPaytime() != null) {
					initView("支付时间:", appoint.getOrder().get(i).getPaytime(), view_add);
				}
				if (appoint.getOrder().get(i).getApytypeStr() != null) {
					initView("支付类型:", appoint.getOrder().get(i).getApytypeStr(), view_add);
				}
				if (appoint.getOrder().get(i).getOldMoney() != null) {
					initView("支付金额:", "¥"+appoint.getOrder().get(i).getOldMoney(), view_add);
				}
				if (appoint.getOrder().get(i).getPaytypeStr() != null) {
					initView("支付方式:", appoint.getOrder().get(i).getPaytypeStr(), view_add);
				}
				// Wallet and bean amounts are hidden for the deposit while the status is "0", and
				// for later payments while the status is "4". In every other status, each amount
				// that is non-null is shown.
				if (i == 0) {
					if (!appoint.getStatus().equals("0")) {
						if (appoint.getOrder().get(i).getMoney() != null) {
							initView("钱包支付:", appoint.getOrder().get(i).getMoney(), view_add);
						}
						if (appoint.getOrder().get(i).getBpBean() != null) {
							initView("爆棚豆支付:", appoint.getOrder().get(i).getBpBean(), view_add);
						}
					}
				} else {
					if (!appoint.getStatus().equals("4")) {
						if (appoint.getOrder().get(i).getMoney() != null) {
							initView("钱包支付:", appoint.getOrder().get(i).getMoney(), view_add);
						}
						if (appoint.getOrder().get(i).getBpBean() != null) {
							initView("爆棚豆支付:", appoint.getOrder().get(i).getBpBean(), view_add);
						}
					}
				}
			}
		}
		// The comment appears under its own heading only when the response includes one.
		if (appoint.getComment() != null){
			initViewTitle("订单评价", view_add);
			initView("订单评价:", appoint.getComment(), view_add);
		}
	}

	/**
	 * Converts dp to pixels using the display density; for example, 45dp at density 2.0 gives
	 * 90.0, and the int cast truncates any fraction.
	 */
	public int dip(Context context, int dipValue) {
		Resources r = context.getResources();

		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dipValue,
				r.getDisplayMetrics());
	}
	@SuppressLint("ResourceAsColor")
	public void initViewOrder(String str, String str1, LinearLayout viewName) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_layout, null);
		TextView title = (TextView) view
				.findViewById(R.id.title);
		TextView name = (TextView) view
				.findViewById(R.id.name);
		name.setTextColor(getResources().getColor(R.color.blue_dark_press_color));
		title.setText(str);
		name.setText(str1);
		viewName.addView(view);
	}
	/**
	 * Inflates one label/value row, appends it to the given container and returns it so callers
	 * can attach listeners.
	 */
	public View initView(String str, String str1, LinearLayout viewName) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_layout, null);
		TextView title = (TextView) view
				.findViewById(R.id.title);
		TextView name = (TextView) view
				.findViewById(R.id.name);
		title.setText(str);
		name.setText(str1);
		viewName.addView(view);
		return view;
	}

	/**
	 * Appends a section heading row using a separate title layout.
	 */
	public void initViewTitle(String str, LinearLayout viewName) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_layout_title, null);
		TextView name = (TextView) view
				.findViewById(R.id.tv_name);
		name.setText(str);
		viewName.addView(view);
	}


	@Override
	public void onClick(View v) {
        Intent intent ;
		switch (v.getId()){
			case R.id.tv_isgetorder:
				SureOrCancelDialog2 quxiao = new SureOrCancelDialog2(this, "是否确认接单？",new SureOrCancelDialog2.SureButtonClick() {
					@Override
					public void onSureButtonClick() {
						new Thread(confirmRun).start();
					}
				});
				quxiao.show();
				break;
			case R.id.btn_smallkind:
				intent = new Intent(this, CompleteActivity.class);
				intent.putExtra("wo_id",wo_id);
				intent.putExtra("type", "1");
				startActivity(intent);
				break;
			case R.id.btn_complete:
				intent = new Intent(this, CompleteActivity.class);
				intent.putExtra("wo_id",wo_id);
				intent.putExtra("type", "2");
				startActivity(intent);
				break;
		}
	}

	/**
	 * Sends the accept request as a POST with is_get_order set to "1". A parsed reply goes to
	 * MyHandler as message 3, and a failure or unparsable reply dismisses progress and sends
	 * message 5.
	 */
	private Runnable confirmRun = new Runnable() {

		@Override
		public void run() {
			BaseResponse baseResponse = null;
			try {
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("userid", getUserID());
				data.put("wo_id", wo_id);
				data.put("is_get_order", "1");
				String str = HttpUtil.getData(data);
				String json = HttpUtil.postMsg(str, "https://app.service.example/api2/Musicman/isGetOrder");
				baseResponse = JsonParse.getBaseResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (baseResponse != null) {
				handler.sendMessage(handler.obtainMessage(3, baseResponse));
			} else {
				progress.dismiss();
				handler.sendEmptyMessage(5);
			}
		}
	};

	/**
	 * The detail is reloaded only for result code 1, and only when a result Intent is present; a
	 * null Intent is ignored even when the code is 1.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		if(resultCode == 1){
			new Thread(run).start();
		}
	}
}
