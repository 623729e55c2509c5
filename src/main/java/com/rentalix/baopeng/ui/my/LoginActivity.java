/*
 * Handles sign-in by phone and password, or through Weibo, WeChat or QQ via the UMeng share SDK.
 * For password login, onClick rejects empty fields, shows the progress dialog and starts run on a
 * new thread, which posts the form and hands the parsed reply to MyHandler as message 1, or as 3
 * on failure. For third-party login, doOauthVerify leads to umAuthListener, which fetches the
 * profile through umUserinfoAuthListener. That listener copies the profile into static fields and
 * starts OtherRun, which reports as message 2 or 3. The handler runs on the main thread: it
 * dismisses the dialog and, on success, stores the user, registers push and finishes.
 */
package com.rentalix.baopeng.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.ForgetPasswordActivity;
import com.rentalix.baopeng.activity.RegisterActivity;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.bean.UserResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.AppToast;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.db.DBReq;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText text_name;
	private EditText text_pwd;
	/**
	 * Written on the UI thread in onClick and read later by the worker thread in run.
	 */
	private String name;
	private String pwd;
	/**
	 * Filled by umUserinfoAuthListener before OtherRun starts. OtherRun reads the nickname and
	 * avatar from here at run time rather than from its constructor.
	 */
	private static String nicename;
	private static String otherid;
	private static String avatar;
	private static String othertype;
	private UMShareAPI mShareAPI = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mShareAPI = UMShareAPI.get(this);
		initProgressDialog();
		initview();

	}

	private void initview() {
		Button login_btn = (Button) findViewById(R.id.login_btn);
		TextView go_reg_tv = (TextView) findViewById(R.id.go_reg_tv);
		TextView lost_password_tv = (TextView) findViewById(R.id.lost_password_tv);
		TextView qq_btn = (TextView) findViewById(R.id.qq_btn);
		TextView wx_btn = (TextView) findViewById(R.id.wx_btn);
		TextView wb_btn = (TextView) findViewById(R.id.wb_btn);
		ImageView back_btn = (ImageView) findViewById(R.id.back);

		text_name = (EditText) findViewById(R.id.text_name);
		text_pwd = (EditText) findViewById(R.id.text_pwd);

		login_btn.setOnClickListener(this);
		go_reg_tv.setOnClickListener(this);
		lost_password_tv.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		qq_btn.setOnClickListener(this);
		wx_btn.setOnClickListener(this);
		wb_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		SHARE_MEDIA platform;
		switch (view.getId()) {
		case R.id.login_btn:
			name = text_name.getText().toString();
			pwd = text_pwd.getText().toString();

			// Only empty input is rejected. The length is checked without trimming, so a value
			// made only of spaces passes.
			if (name.length() < 1) {
				AppToast.makeText(this, R.string.login_name_toast, Toast.LENGTH_SHORT).show();
				return;
			}

			if (pwd.length() < 1) {
				AppToast.makeText(this, R.string.login_pwd_toast, Toast.LENGTH_SHORT).show();
				return;
			}
			hideKeyboard();

			initProgressDialog();
			progress.show();
			// The network call runs off the UI thread, and its result comes back through handler.
			new Thread(run).start();
			break;
		case R.id.go_reg_tv:

			intent = new Intent(this, RegisterActivity.class);
			// Both the registration and the forgotten-password screens are opened with "type" set
			// to "1".
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.lost_password_tv:

			intent = new Intent(this, ForgetPasswordActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.wb_btn:
			platform = SHARE_MEDIA.SINA;
			// The first step only authorizes. Profile fields arrive later, in
			// umUserinfoAuthListener.
			mShareAPI.doOauthVerify(this, platform, umAuthListener);
			break;
		case R.id.wx_btn:
			platform = SHARE_MEDIA.WEIXIN;
			mShareAPI.doOauthVerify(this, platform, umAuthListener);
			break;
		case R.id.qq_btn:
			platform = SHARE_MEDIA.QQ;
			mShareAPI.doOauthVerify(this, platform, umAuthListener);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes any dialog still showing when the user returns to this screen, for example from
		// another activity.
		if(progress!=null){
			progress.dismiss();
		}
	}

	private UMAuthListener umAuthListener = new UMAuthListener() {

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

			// A successful authorization goes straight on to the profile request for the same
			// platform.
			mShareAPI.getPlatformInfo(LoginActivity.this, platform, umUserinfoAuthListener);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "登录错误", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
		}
	};

	private UMAuthListener umUserinfoAuthListener = new UMAuthListener() {

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// 有可能data为空，需要判断
			if (data != null) {
				Log.d("auth callbacl", "getting data");

				// Each platform names its fields differently, and each gets its own othertype code
				// for the server: WeChat "1", Weibo "2", QQ "3". Any other platform starts no
				// request.
				if (platform.equals(SHARE_MEDIA.WEIXIN)) {
					nicename = data.get("nickname");
					otherid = data.get("openid");
					avatar = data.get("headimgurl");
					othertype = "1";
					new Thread(new OtherRun(othertype, otherid)).start();
				} else if (platform.equals(SHARE_MEDIA.SINA)) {
					nicename = data.get("name");
					otherid = data.get("uid");
					avatar = data.get("avatar_hd");
					othertype = "2";
					new Thread(new OtherRun(othertype, otherid)).start();
				} else if (platform.equals(SHARE_MEDIA.QQ)) {
					nicename = data.get("nickname");
					otherid = data.get("openid");
					avatar = data.get("figureurl_qq_2");
					othertype = "3";

					new Thread(new OtherRun(othertype, otherid)).start();
				}
			} else {
				progress.dismiss();
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "登录取消", Toast.LENGTH_SHORT).show();
		}
	};

	private static String qqOpenId;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the platform app's result to the SDK so it can call the listeners above.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A single Runnable instance is reused across clicks, so its fields are reset at the start of
	 * each run.
	 */
	private Runnable run = new Runnable() {

		private UserResponse response;
		String jsonStr;

		public void run() {
			response = null;
			jsonStr = null;
			Map<String, String> paramsMap = new HashMap<String, String>();
			try {
				paramsMap.put("mobile", name);
				paramsMap.put("password", pwd);
				jsonStr = HttpUtil.postMsg(HttpUtil.getData(paramsMap), "https://app.example/api/login/login");
				response = JsonParse.getUserResponse(jsonStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A null response means the request threw or the reply did not parse as a user
			// response. The same text is then parsed as a BaseResponse so any server message can
			// be shown; a null result there ends in the generic error toast.
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				BaseResponse baseResponse = JsonParse.getBaseResponse(jsonStr);
				handler.sendMessage(handler.obtainMessage(3, baseResponse));
			}
		}
	};
	private MyHandler handler = new MyHandler(this);

	/**
	 * The handler is static and holds only a weak reference, so queued messages do not keep a
	 * finished activity alive. If the activity is gone, the message is dropped after the dialog is
	 * dismissed.
	 */
	private static class MyHandler extends Handler {

		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity activity = (LoginActivity) reference.get();
			progress.dismiss();
			if (activity == null) {
				return;
			}

			// Code 1 comes from password login and 2 from third-party login. Both success paths
			// store the user, get the DBReq instance, register push and finish. Code 3 carries an
			// optional BaseResponse for the failure message.
			switch (msg.what) {
			case 1:
				UserResponse resp = (UserResponse) msg.obj;
				if (resp.isSuccess()) {
					User user = resp.getData().getUser();
					activity.getITopicApplication().getMyUserBeanManager().storeUserInfoAndNotity(user);
					DBReq.getInstence(activity.getITopicApplication());
					// The device is registered twice, once under the account "*" and once under
					// the user's mobile number.
					XGPushManager.registerPush(activity,"*");
					XGPushManager.registerPush(activity,user.getMobile());
					activity.finish();
				} else {
					activity.showErrorToast(resp.getMessage());
				}
				break;
			case 2:
				resp = (UserResponse) msg.obj;
				if (resp.isSuccess()) {
					User user = resp.getData().getUser();
					activity.getITopicApplication().getMyUserBeanManager().storeUserInfoAndNotity(user);
					XGPushManager.registerPush(activity, "*");
					XGPushManager.registerPush(activity, user.getMobile());
					DBReq.getInstence(activity.getITopicApplication());
					activity.finish();
				} else {
					Toast.makeText(activity, resp.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				BaseResponse baseResponse = (BaseResponse) msg.obj;
				if (baseResponse == null) {
					activity.showErrorToast();
					break;
				}
				Toast.makeText(activity, baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			default:
				activity.showErrorToast();
			}
		}

	}

	/**
	 * 第三方登录
	 */
	private class OtherRun implements Runnable {
		/**
		 * Each instance carries the type and id as they were when its thread was started.
		 */
		private String othertype;
		private String otherid;

		public OtherRun(String othertype, String otherid) {
			this.othertype = othertype;
			this.otherid = otherid;
		}

		@Override
		public void run() {
			UserResponse response = null;
			String jsonStr = null;
			try {
				HashMap<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("othertype", this.othertype);
				paramsMap.put("otherid", this.otherid);
				paramsMap.put("nickname", nicename);
				paramsMap.put("avatar", avatar);
				jsonStr = HttpUtil.postMsg(HttpUtil.getData(paramsMap), "http://app.example/api/login/otherlogin");
				response = JsonParse.getUserResponse(jsonStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Follows the same failure path as run, but reports success as message 2 so the
			// handler can tell the two login routes apart.
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(2, response));
			} else {
				BaseResponse baseResponse = JsonParse.getBaseResponse(jsonStr);
				handler.sendMessage(handler.obtainMessage(3, baseResponse));
			}
		}
	}

}
