/*
 * Second step of setting a password: the user types it again on MyKeyboard, and the entry is
 * compared with the "pwd" extra from the first step. On a match, type "2" starts EditpaypassRun to
 * change the current user's pay password; any other type starts LoginRun to reset the login
 * password for "phone". Both runnables run on their own thread and post to MyHandler, with what 1
 * and the parsed BaseResponse, or what 5 if parsing produced nothing. On code 1 the handler shows
 * a success message chosen by type and finishes; otherwise it shows the server's message.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.MyKeyboard;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Pwd2ResetActivity extends BaseActivity {

	private MyKeyboard pwd;
	/**
	 * pwdtext is the first entry passed from PwdResetActivity; phone is used only by the login
	 * reset.
	 */
	private String pwdtext,phone;
	/**
	 * "2" selects the pay-password change; any other value selects the login-password reset.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_reset);

		TextView titletv = (TextView) findViewById(R.id.title);
		titletv.setText("再次输入密码");
		Intent i = getIntent();
		type = i.getStringExtra("type");
		pwdtext = i.getStringExtra("pwd");
		phone = i.getStringExtra("phone");
		pwd = (MyKeyboard) findViewById(R.id.pwd);
		pwd.setInputOver(new MyKeyboard.InputFinishListener() {

			@Override
			public void inputHasOver(String onCilckString) {

				// A mismatch only shows a toast, and no request is sent.
				if (!pwdtext.equals(onCilckString)) {
					Toast.makeText(Pwd2ResetActivity.this, "两次密码输入不一致",
							Toast.LENGTH_SHORT).show();
				} else {
					if (type.equals("2")) {
						new Thread(new EditpaypassRun(onCilckString)).start();
					} else {
						new Thread(new LoginRun(onCilckString)).start();
					}
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Sends "mobile" and "password" as form data to the reset endpoint; any exception leaves
	 * response null, which becomes what 5.
	 */
	private class LoginRun implements Runnable {
		private String pwd;

		public LoginRun(String pwd) {
			this.pwd = pwd;
		}

		@Override
		public void run() {
			BaseResponse response = null;
			String messageString;
			try {
				Map<String, String> map = new HashMap<>();

				map.put("mobile", phone);
				map.put("password", pwd);
				String result = HttpUtil.getData(map);
				messageString = HttpUtil.postMsg(result, "https://app.example/api/Login/resetpassword");
				response = JsonParse
						.getBaseResponse(messageString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}

	/**
	 * Sends the logged-in user's id with the new "pay_pwd"; failures are handled the same way as
	 * in LoginRun.
	 */
	private class EditpaypassRun implements Runnable {
		private String pwd;

		public EditpaypassRun(String pwd) {
			this.pwd = pwd;
		}

		@Override
		public void run() {
			BaseResponse response = null;
			String messageString;
			try {
				Map<String, String> map = new HashMap<>();

				map.put("userid", getUserID());
				map.put("pay_pwd", pwd);
				String result = HttpUtil.getData(map);
				messageString = HttpUtil.postMsg(result,
						"https://app.example/api/user/editpaypass");
				response = JsonParse.getBaseResponse(messageString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}

	private MyHandler handler = new MyHandler(this);

	/**
	 * Holds the activity weakly, so a reply that arrives after the activity is collected is
	 * ignored.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			final Pwd2ResetActivity mActivity = (Pwd2ResetActivity) reference
					.get();
			if (mActivity == null) {
				return;
			}
			switch (msg.what) {
			case 1: 
				BaseResponse response = (BaseResponse) msg.obj;
				// Code 1 is treated as success; the activity's type decides which confirmation
				// text is shown before the screen closes.
				if (response.getCode()==1) {
					if (mActivity.type.equals("2")) {
						mActivity.showErrorToast("支付密码修改成功");
					} else {
						mActivity.showErrorToast("登录密码修改成功");
					}
					mActivity.finish();
				} else {
					mActivity.showErrorToast(response.getMessage());
				}
				progress.dismiss();
				break;
			// Covers what 5 from either runnable, showing the generic error.
			default:
				mActivity.showErrorToast();
				break;
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}
}
