/*
 * Tops up the current user's balance with an amount typed in, paid through Alipay or WeChat.
 * onCreate registers the WeChat API, shows the user's name and mobile, and sets click listeners on
 * the payment rows. onClick acts only for the Alipay and WeChat rows, and each needs a non-empty
 * amount. post asks the server for a WeChat prepay order and hands a PayReq to WeChat. zfbPost
 * asks the server for an Alipay order and passes its fields to payFor from PayBaseActivity. Both
 * make their network calls on a new thread.
 */
package com.rentalix.baopeng.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.android.msp.PayBaseActivity;
import com.rentalix.baopeng.BaoPengApplication;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BuyResponse;
import com.rentalix.baopeng.bean.BuyZfbResponse;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class RechargeActivity extends PayBaseActivity implements
		OnClickListener {

	private IWXAPI api;
	/**
	 * Set from the text field on each click and copied into the request map on the main thread
	 * before the worker starts.
	 */
	private String money;

	private EditText money_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		BackButtonListener();
		// The API is created without an app id, and registerApp then supplies
		// BaoPengApplication.WXappId.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp(BaoPengApplication.WXappId);
		TextView name = (TextView) findViewById(R.id.name);
		User user = getUser_2();
		name.setText(user.getName() + "(" + user.getMobile() + ")");
		money_text = (EditText) findViewById(R.id.money);

		RelativeLayout btn_zfb = (RelativeLayout) findViewById(R.id.zfb_btn);
		RelativeLayout btn_wx = (RelativeLayout) findViewById(R.id.wx_btn);
		RelativeLayout btn_yl = (RelativeLayout) findViewById(R.id.yl_btn);
		btn_yl.setOnClickListener(this);
		btn_wx.setOnClickListener(this);
		btn_zfb.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zfb_btn:
			money = money_text.getText().toString();
			// Only the empty string is rejected; any other text, for example "12.5", is sent as
			// typed.
			if (money.equals("")) {
				Toast.makeText(RechargeActivity.this, "请输入充值金额",
						Toast.LENGTH_SHORT).show();
				return;
			}
			zfbPost();
			break;
		case R.id.wx_btn:
			money = money_text.getText().toString();
			if (money.equals("")) {
				Toast.makeText(RechargeActivity.this, "请输入充值金额",
						Toast.LENGTH_SHORT).show();
				return;
			}
			post();
			break;
		}
	}

	public void post() {
		initProgressDialog();
		progress.show();
		// Built on the main thread and declared final so the worker thread can capture it.
		final Map<String, String> map = new HashMap<String, String>();
		map.put("money", money);
		map.put("userid", getUserID());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BuyResponse cgresponse = null;
					String result = HttpUtil.getData(map);
					String res = HttpUtil.postMsg(result,
							"http://app.example/api/weixinpay/weixinpay_recharge");
					cgresponse = JsonParse.getBuyResponse(res);
					if (cgresponse == null) {
						// Toasts must be shown from the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(RechargeActivity.this,
										"充值失败", Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					BuyResponse.CommunityData cgdata = cgresponse.getData();
					// Every PayReq field except packageValue comes from the server's order data;
					// packageValue is the fixed "Sign=WXPay" string that WeChat's SDK expects, and
					// the signature is whatever the server returned.
					PayReq req = new PayReq();
					req.appId = cgdata.getAppid();// 微信开放平台审核通过的应用APPID

					req.partnerId = cgdata.getParentid();// 微信支付分配的商户号

					req.prepayId = cgdata.getPrepayid();// 预支付订单号，app服务器调用“统一下单”接口获取

					req.packageValue = "Sign=WXPay";

					req.nonceStr = cgdata.getNoncestr();// 随机串，防重发

					req.timeStamp = cgdata.getTimestamp();// 时间戳，防重发

					req.sign = cgdata.getSign();
					// Hands the request to the WeChat app, then closes the dialog from this worker
					// thread.
					api.sendReq(req);
					progress.dismiss();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (IOException e) {
					progress.dismiss();
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void zfbPost() {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("money", money);
		map.put("userid", getUserID());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BuyZfbResponse cgresponse = null;
					String result = HttpUtil.getData(map);
					String res = HttpUtil.postMsg(result,
							"http://app.example/api/AliPay/alipay_recharge");
					cgresponse = JsonParse.getBuyZfbResponse(res);
					// The trade number is passed in the body position and the amount as the price;
					// the last two arguments are empty strings.
					String bodyString = cgresponse.getData().getTradeNO();
					String monetString = cgresponse.getData().getAmount();
					payFor(cgresponse.getData().getProductName(), cgresponse
							.getData().getProductDescription(), bodyString,
							monetString, "", "");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (IOException e) {
					progress.dismiss();
					e.printStackTrace();
				}
			}
		}).start();
	}

}
