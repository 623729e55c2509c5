/*
 * Confirms a paid music download order and settles it through wallet balance, Alipay or WeChat
 * Pay. onCreate saves the sid and the download target from the intent and, when a sid is present,
 * fetches the order on a worker thread. Results come back to MyHandler as message 2, which fills
 * in the price, order number and balance. Clicks choose one payment method at a time; the pay
 * button then posts the order through GetDataTask (after a password popup for balance), and
 * message 5 either opens the success page or hands the returned pay data to the Alipay or WeChat
 * call. Message 6 from PaySuccess also opens the success page, and code 1001 marks any failed
 * request.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.msp.PayBaseActivity;
import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.PayMusicInfoRspBean;
import com.rentalix.baopeng.bean.PayMusicRspBean;
import com.rentalix.baopeng.layout.SelectPicPopupWindow;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.OnPasswordInputFinish;
import com.rentalix.baopeng.view.PasswordView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载音乐支付页
 * 
 *
 */
public class MusicPayActivity extends PayBaseActivity implements
		View.OnClickListener {
	private ImageView zfb, wx, yl;
	/**
	 * "1" when the wallet balance is the chosen method, "0" otherwise; kept as a string and
	 * compared with equals.
	 */
	private String isbalance = "0";

	private int iszfb = 0; // 是否选中支付宝 0:未选中 1:选中；
	/**
	 * Same 0/1 flag for WeChat. At most one of the three flags and isbalance is set at a time,
	 * because each selection in onClick clears the others.
	 */
	private int iswx = 0;
	private int isyl = 0;
	private Button dd_btn;

	private SelectPicPopupWindow menuWindow;
	public static String userid;
	private String sid;
	/**
	 * Balance and order amount as strings from iniView; both stay null until the order info
	 * arrives and are later parsed with Double.parseDouble.
	 */
	private String usermoney;
	private String orderMoey;
	private IWXAPI api;
	private ImageView user_money_img;
	/**
	 * Payment method code sent to the server: onClick sets 1 for balance, 2 for Alipay and 3 for
	 * WeChat. It is static, so all instances share it.
	 */
	private static int type;
	/**
	 * Static so that MusicPaySuccessActivity can read downUrl and downName after this screen
	 * finishes; snNo is the server's order number, used in every later request.
	 */
	public static String snNo;
	public static String downUrl;
	public static String downName;

	public static String getUserid() {
		return userid;
	}

	public static void setUserid(String userid) {
		MusicPayActivity.userid = userid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_music_pay);
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, null);

		// 将该app注册到微信
		api.registerApp(BaoPengApplication.WXappId);
		setTitleValue("订单确认");
		userid = getUserID();
		// 获取传递的参数
		Intent intent = getIntent();
		sid = intent.getStringExtra("sid");
		// Kept in the static fields read by the success page's download service.
		downUrl = intent.getStringExtra("downUrl");
		downName = intent.getStringExtra("downName");

		BackButtonListener();
		dd_btn = (Button) findViewById(R.id.dd_btn);

		// 我的余额
		RelativeLayout user_money_btn = (RelativeLayout) findViewById(R.id.user_money_btn);
		user_money_img = (ImageView) findViewById(R.id.user_money_img);

		// 支付宝 微信 银联 img
		zfb = (ImageView) findViewById(R.id.zfb);
		wx = (ImageView) findViewById(R.id.wx);
		yl = (ImageView) findViewById(R.id.yl);

		// 支付宝 微信 银联
		RelativeLayout zfb_btn = (RelativeLayout) findViewById(R.id.zfb_btn);
		RelativeLayout wx_btn = (RelativeLayout) findViewById(R.id.wx_btn);
		RelativeLayout yl_btn = (RelativeLayout) findViewById(R.id.yl_btn);

		dd_btn.setOnClickListener(this);
		user_money_btn.setOnClickListener(this);
		zfb_btn.setOnClickListener(this);
		wx_btn.setOnClickListener(this);
		yl_btn.setOnClickListener(this);
		// The dialog is set up before it is shown for the info request.
		initProgressDialog();
		// Without a sid no request is made, so the amounts stay null and the balance option cannot
		// be chosen.
		if (!TextUtils.isEmpty(sid)) {
			progress.show();
			new Thread(getInfoRun).start();
		}

	}

	/**
	 * 音乐播放
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	/**
	 * Fetches order info by userid and sid with a GET query. A parsed bean goes to the handler as
	 * message 2; an exception or a null bean sends 1001. The progress dialog is dismissed here
	 * only when the request returns, and on failure the handler's default branch dismisses it.
	 */
	private Runnable getInfoRun = new Runnable() {
		@Override
		public void run() {
			PayMusicInfoRspBean responseBean = null;
			// 从服务器获取数据
			try {
				Map<String, String> map = new HashMap<String, String>();
				Log.e("getUserID()", getUserID() + "***+++");
				map.put("userid", getUserID());
				map.put("sid", sid);
				String param = HttpUtil.getData(map);
				responseBean = JsonParse.getPayMusicInfoBean(HttpUtil.getMsg(
						"http://app.musicstore.example/api2/musicdownload/download_order_info?" + param));
				progress.dismiss();
			} catch (Exception e) {
				handler.sendEmptyMessage(1001);
				return;
			}
			if (responseBean != null) {
				Message msg = handler.obtainMessage(2, responseBean);
				handler.sendMessage(msg);
			} else
				handler.sendEmptyMessage(1001);
		}
	};

	/**
	 * 界面初始化赋值操作
	 * 
	 * @param rspBean
	 */
	private void iniView(PayMusicInfoRspBean rspBean) {
		PayMusicInfoRspBean.PayMusicInfoBean payMusicInfoBean = rspBean.getData();
		// Without data the labels and amounts stay unset, so the balance option stays disabled.
		if (payMusicInfoBean == null) {
			return;
		}
		orderMoey = HttpUtil.getfloat(payMusicInfoBean.getPrice());
		dd_btn.setText("订单：￥" + orderMoey + " | 立即支付");
		// Order number reused by GetDataTask and PaySuccess.
		snNo = payMusicInfoBean.getSn();
		((TextView) findViewById(R.id.orderNum)).setText(snNo);
		((TextView) findViewById(R.id.total_money)).setText("￥" + orderMoey);
		usermoney = HttpUtil.getfloat(payMusicInfoBean.getMoney());
		((TextView) findViewById(R.id.user_money)).setText("￥" + usermoney);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dd_btn:
			// A method must be chosen first. Balance rechecks funds and asks for the password,
			// while the other methods post the order at once with an empty password.
			if (iszfb == 1 || iswx == 1 || isyl == 1
					|| isbalance.equals("1")) {
				if (isbalance.equals("1")) {
					// For example, a balance of 12.00 and a price of 9.90 leave 2.10, so the popup
					// opens; equal amounts also pass.
					if (Double.parseDouble(usermoney)
							- Double.parseDouble(orderMoey) >= 0) {
						popuwindowPayment();
					} else
						showErrorToast("钱包余额不足，请选择其它支付方式");
				} else
					new GetDataTask("")
							.execute();
			} else
				Toast.makeText(MusicPayActivity.this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			break;

		case R.id.user_money_btn:
			// Ignored until the order info has loaded. This is the only place isbalance becomes
			// "1", so the pay button's parse always sees loaded amounts.
			if (usermoney == null || orderMoey == null)
				break;
			if (Double.parseDouble(usermoney) - Double.parseDouble(orderMoey) >= 0) {
				// Clicking balance again while it is selected changes nothing; only picking
				// another method clears it.
				if (isbalance.equals("0")) {
					this.user_money_img
							.setImageResource(R.mipmap.icon_pay_selected);
					this.isbalance = "1";
					zfb.setImageResource(0);
					wx.setImageResource(0);
					yl.setImageResource(0);
					type = 1;
					iszfb = 0;
					iswx = 0;
					isyl = 0;
				}
			} else
				showErrorToast("钱包余额不足，请选择其它支付方式");
			break;

		case R.id.zfb_btn:
			// Clicking the option that is already selected does nothing; choosing it clears the
			// images and flags of the others and resets isbalance.
			if (iszfb == 0) {
				zfb.setImageResource(R.mipmap.icon_pay_selected);
				wx.setImageResource(0);
				yl.setImageResource(0);
				this.yl.setImageResource(0);
				this.user_money_img.setImageResource(0);
				type = 2;
				isbalance = "0";
				iszfb = 1;
				iswx = 0;
				isyl = 0;
			}
			break;

		case R.id.wx_btn:
			if (iswx == 0) {
				wx.setImageResource(R.mipmap.icon_pay_selected);
				zfb.setImageResource(0);
				yl.setImageResource(0);
				this.user_money_img.setImageResource(0);

				type = 3;
				isbalance = "0";
				iswx = 1;
				iszfb = 0;
				isyl = 0;
			}
			break;

		// UnionPay can be selected here, but the order response only shows a not-yet-available
		// toast for it.
		case R.id.yl_btn:
			if (isyl == 0) {
				yl.setImageResource(R.mipmap.icon_pay_selected);
				zfb.setImageResource(0);
				wx.setImageResource(0);
				this.user_money_img.setImageResource(0);
				isbalance = "0";
				isyl = 1;
				iswx = 0;
				iszfb = 0;
			}
			break;

		}
	}

	/**
	 * 支付方式弹出窗口
	 */
	public void popuwindowPayment() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mMenuView = inflater.inflate(R.layout.popuwindow_payment, null);
		menuWindow = new SelectPicPopupWindow(this, mMenuView);

		final PasswordView pwdView = (PasswordView) mMenuView.findViewById(R.id.pwd_view);
		// When all digits are entered, the password is posted with the order; GetDataTask includes
		// it because isbalance is "1" on this path.
		pwdView.setOnFinishInput(new OnPasswordInputFinish() {
			@Override
			public void inputFinish() {
				String strPassword = pwdView.getStrPassword();
				initProgressDialog();
				progress.show();
				new GetDataTask(
						strPassword).execute();
			}
		});
		pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});
		// 点击密码框上方区域时关闭弹窗
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touches above the top of the password view close the popup on release; returning
				// true consumes every touch on the popup's root.
				int height = mMenuView.findViewById(R.id.pwd_view).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						menuWindow.dismiss();
					}
				}
				return true;
			}
		});
		menuWindow.showAtLocation(findViewById(R.id.dd_btn), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 调起微信支付的方法
	 * 
	 * @param bean
	 */
	public void post(final PayMusicRspBean bean) {
		// Builds the WeChat PayReq from the server's pay data on a worker thread; packageValue is
		// the fixed "Sign=WXPay" and the other fields are copied as returned.
		initProgressDialog();
		progress.show();
		final PayMusicRspBean.PayMusicBean.PayData payData = bean.getData()
				.getPaydata();
		new Thread(new Runnable() {
			public void run() {
				PayReq req = new PayReq();
				req.appId = payData.getAppid();
				req.partnerId = payData.getPartnerid();
				req.prepayId = payData.getPrepayid();
				req.packageValue = "Sign=WXPay";
				req.nonceStr = payData.getNoncestr();
				req.timeStamp = payData.getTimestamp();
				req.sign = payData.getSign();
				// Sets the application flag to "1" before the request goes to the WeChat API, as
				// zfbPost does before payFor.
				BaoPengApplication.setIsPayMusic("1");
				api.sendReq(req);
				progress.dismiss();
			}
		}).start();

	}

	/**
	 * 调用支付宝支付方法
	 * 
	 * @param bean
	 */
	public void zfbPost(final PayMusicRspBean bean) {
		// Passes the subject, a fixed description, the trade number, the amount, snNo and the
		// notify URL from the response to payFor on a worker thread.
		final PayMusicRspBean.PayMusicBean.PayData payData = bean.getData()
				.getPaydata();
		new Thread(new Runnable() {
			public void run() {
				BaoPengApplication.setIsPayMusic("1");
				payFor(payData.getSubject(), "下载音乐订单",
						payData.getOutTradeNo(), payData.getTotalAmount(), snNo,
						payData.getNotifyUrl());
			}
		}).start();
	}

	/**
	 * 订单支付成功通知后台
	 *
	 */
	public class PaySuccess extends Thread {
		/**
		 * Posts userid, sn and type to the order notice endpoint; a parsed response goes to the
		 * handler as message 6, and failures go as 1001.
		 */
		public void run() {
			BaseResponse responseBean = null;
			// 从服务器获取数据
			try {
				// 设置post参数
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("sn", snNo);
				map.put("type", type + "");
				responseBean = JsonParse.getBaseResponse(HttpUtil.postMsg(
						HttpUtil.getData(map),
						"http://app.musicstore.example/api2/musicdownload/download_order_notice"));
			} catch (Exception e) {
				handler.sendEmptyMessage(1001);
				return;
			}
			if (responseBean != null) {
				Message msg = handler.obtainMessage(6, responseBean);
				handler.sendMessage(msg);
			} else
				handler.sendEmptyMessage(1001);
		}
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, String[]> {
		/**
		 * Wallet password from the popup; empty for the other methods.
		 */
		private String pwd;

		public GetDataTask(String pwd) {
			this.pwd = pwd;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Posts userid, sn, type and, for balance with a non-empty password, the password. The
			// result reaches the handler as message 5, or as 1001 on failure. The method returns
			// null because the handler carries the result, so onPostExecute has nothing to use.
			PayMusicRspBean responseBean = null;
			try {
				// 设置post参数
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("sn", snNo);
				map.put("type", type + "");
				if (isbalance.equals("1") && !TextUtils.isEmpty(pwd)) {
					map.put("password", pwd);
				}
				responseBean = JsonParse
						.getPayMusicResponse(HttpUtil.postMsg(
								HttpUtil.getData(map),
								"https://app.musicstore.example/api2/musicdownload/download_order"));
			} catch (Exception e) {
				handler.sendEmptyMessage(1001);
				return null;
			}
			if (responseBean != null) {
				Message msg = handler.obtainMessage(5, responseBean);
				handler.sendMessage(msg);
			} else
				handler.sendEmptyMessage(1001);
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}
	}

	private MyHandler handler = new MyHandler(this);

	private class MyHandler extends Handler {
		// 持有弱引用BaseActivity,GC回收时会被回收掉.
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the activity has been collected are dropped.
			MusicPayActivity activity = (MusicPayActivity) reference
					.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 2:
				PayMusicInfoRspBean payMusicInfoRspBean = (PayMusicInfoRspBean) msg.obj;
				if (payMusicInfoRspBean.isSuccess()) {
					iniView(payMusicInfoRspBean);
				} else
					showErrorToast(payMusicInfoRspBean.getMessage());
				break;
			// On success this branches on the selected method. For balance the order is already
			// paid, so the success page opens and the popup closes. Alipay and WeChat start their
			// payment with the returned data, and UnionPay only shows a toast. On failure the
			// server's message is shown.
			case 5: // 下载音乐
				progress.dismiss();
				PayMusicRspBean payMusicRspBean = (PayMusicRspBean) msg.obj;
				if (payMusicRspBean.isSuccess()) {
					if (isbalance.equals("1")) {
						// 生成订单
						Intent intent = new Intent(MusicPayActivity.this, MusicPaySuccessActivity.class);
						startActivity(intent);
						if (menuWindow != null)
							menuWindow.dismiss();
						finish();

					} else if (iszfb == 1) { // 支付宝支付
						zfbPost(payMusicRspBean);
					} else if (iswx == 1) {
						activity.post(payMusicRspBean);
					} else if (isyl == 1) {
						Toast.makeText(activity, "银联支付尚未开通", Toast.LENGTH_SHORT).show();
					}
				} else
					showErrorToast(payMusicRspBean.getMessage());
				break;
			// An accepted notice opens the success page; a rejected one only dismisses the
			// progress dialog.
			case 6:
				progress.dismiss();
				BaseResponse responseBean = (BaseResponse) msg.obj;
				if (responseBean.isSuccess()) {
					Intent intent = new Intent(MusicPayActivity.this, MusicPaySuccessActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			// Handles 1001 from every request: a generic error toast, and the progress dialog is
			// dismissed.
			default:
				showErrorToast();
				progress.dismiss();
				break;
			}
		}
	}

}
