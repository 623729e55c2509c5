/*
 * Resets the login password for a phone number from a screen with two text fields that must match.
 * Tapping pwd_btn compares them; if they are equal, it shows the progress dialog and starts `run`
 * on a background thread, which posts "mobile" and "password" to the reset endpoint. MyHandler
 * gets what 1 with the parsed response, or what 5 if nothing was parsed. On code 1 it opens
 * LoginActivity and finishes this screen. The back image just finishes.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.my.LoginActivity;
import com.rentalix.baopeng.util.AppToast;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PwdNextActivity extends BaseActivity implements OnClickListener {

	private Button btn;
	private ImageView back;
	private EditText text_pwd,text_pwd2;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_next);

		// The phone comes from the caller's extras and is sent as "mobile".
		phone = getIntent().getStringExtra("phone");
		text_pwd = (EditText) findViewById(R.id.text_pwd);
		text_pwd2 = (EditText) findViewById(R.id.text_pwd2);

		btn = (Button) findViewById(R.id.pwd_btn);
		back = (ImageView) findViewById(R.id.back);
		btn.setOnClickListener(this);
		back.setOnClickListener(this);
		// Creates BaseActivity.progress here, before any click can try to show it.
		initProgressDialog(false, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pwd_btn:
			String pwd1=text_pwd.getText().toString();
			String pwd2=text_pwd2.getText().toString();
			// Exact string comparison; two empty fields count as equal and go on to the request.
			if (!pwd1.equals(pwd2)) {
				AppToast.makeText(PwdNextActivity.this, R.string.login_pwddb, Toast.LENGTH_LONG).show();
				return;
			}
			BaseActivity.progress.show();
			new Thread(run).start();
			break;
		// Falls through into default, which only breaks.
		case R.id.back:
			finish();
		default:
			break;
		}
	}
	/**
	 * Written by the background thread and reset to null at the start of each run, so a failed run
	 * never reuses an earlier reply.
	 */
	BaseResponse resultGson;
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			String messageString;
			resultGson = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", phone);
				// The field is read when the thread runs, not when the button was tapped.
				map.put("password", text_pwd.getText().toString());
				String result = HttpUtil.getData(map);

				messageString = HttpUtil.postMsg(result,
						"https://app.example/api/Login/resetpassword");
				resultGson = JsonParse.getBaseResponse(messageString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (resultGson != null) {
				handler.sendMessage(handler.obtainMessage(1, resultGson));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	private MyHandler handler = new MyHandler(this);

	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			final PwdNextActivity mActivity = (PwdNextActivity) reference
					.get();
			if (mActivity == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				BaseResponse resultGson = (BaseResponse) msg.obj;
				// Code 1 means success: LoginActivity is started before this activity finishes.
				if (resultGson.getCode()==1) {
					mActivity.startActivity(new Intent(mActivity,
							LoginActivity.class));
					mActivity.showErrorToast("设置密码成功，请前往登录");
					mActivity.finish();
				} else {
					mActivity.showErrorToast(resultGson.getMessage());
				}
				progress.dismiss();
				break;
			// Sent when no response could be parsed; the dialog is closed before the generic error
			// is shown.
			case 5:
				progress.dismiss();
				mActivity.showErrorToast();
				break;
			default:
				break;
			}
		}
	}
}
