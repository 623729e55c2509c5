/*
 * Registers an account by phone number. One button asks the server for a verification code and
 * starts a 60-second countdown; the other posts the number, password and code, plus four profile
 * values from the intent when its type extra is "2". Both requests run on plain threads through
 * two Runnables, which report to MyHandler with codes 1 (code reply), 2 (register reply) and 5 (no
 * parsed reply). A Timer posts code 25 once a second to drive the countdown, and all view and
 * progress-dialog changes happen in MyHandler.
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
import android.widget.TextView;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.bean.UserResponse;
import com.rentalix.baopeng.ui.MainActivity;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.my.LoginActivity;
import com.rentalix.baopeng.util.AppToast;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.db.DBReq;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements OnClickListener {
	private EditText text_name, text_pwd, text_code;
	private Button check_pw_get_btn, register_btn;
	private Timer timer;
	private final int DELAYTIME = 60;
	/**
	 * Seconds left in the current countdown. startTime resets it to DELAYTIME, and only
	 * handleMessage decrements it, so the timer thread never touches it.
	 */
	private int CURRENTDELAYTIME;
	private TimerTask task;
	private MyHandler handler;
	/**
	 * Values from the launching intent; the four profile values are sent only when type equals
	 * "2".
	 */
	private String otherid, othertype, nicename, avatar, type;

	public RegisterActivity() {
		// The handler is built in the constructor, so it binds to the looper of the thread that
		// creates the activity (the main thread), and handleMessage runs where views may be
		// touched.
		handler = new MyHandler(this);
	}

	/**
	 * The handler is static and holds only a WeakReference, so queued messages don't keep the
	 * activity reachable; once the activity is collected, its messages are ignored.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			RegisterActivity activity = (RegisterActivity) reference.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			// Countdown tick. Starting from 60, ticks one to sixty show 59 down to 0. The
			// sixty-first tick, about 60 seconds after the click, finds 0 and restores the button.
			case 25:
				if (activity.CURRENTDELAYTIME <= 0) {
					activity.cancelTime();
				} else {
					activity.CURRENTDELAYTIME--;
					activity.check_pw_get_btn.setText(activity.CURRENTDELAYTIME + "秒后重获");
				}
				break;
			case 2:
				UserResponse response = (UserResponse) msg.obj;
				if (response.isSuccess()) {
					User user = response.getData().getUser();
					activity.getITopicApplication().getMyUserBeanManager().storeUserInfoAndNotity(user);
					DBReq.getInstence(activity.getITopicApplication());
					activity.startActivity(new Intent(activity, MainActivity.class));
					progress.dismiss();
				} else {
					progress.dismiss();
					activity.showErrorToast(response.getMessage());
				}
				break;
			// Code reply: the server's message is toasted whether or not the request succeeded,
			// and the countdown keeps running either way.
			case 1:
				BaseResponse r = (BaseResponse) msg.obj;
				progress.dismiss();
				activity.showErrorToast(r.getMessage());
				break;
			// Code 5 comes from either Runnable when the request threw or parsing gave null; it
			// shows the generic error toast.
			case 5:
				progress.dismiss();
				activity.showErrorToast();
				break;
			}
		}
	}

	private Runnable run = new Runnable() {
		// This Runnable instance is reused for every tap, so its response field is reset to null
		// at the start of each run.
		private BaseResponse response;

		@Override
		public void run() {
			try {
				Map<String, String> map = new HashMap<String, String>();
				response = null;
				map.put("mobile", text_name.getText().toString());
				String req = HttpUtil.postMsg(HttpUtil.getData(map), "http://api.example/api/Login/getcaptcha");
				response = JsonParse.getBaseResponse(req);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Any outcome other than a parsed response, including an exception before parsing,
			// ends as code 5.
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};
	private Runnable registerRun = new Runnable() {
		private UserResponse response;

		@Override
		public void run() {
			try {
				Map<String, String> map = new HashMap<String, String>();
				response = null;
				map.put("mobile", text_name.getText().toString());
				map.put("password", text_pwd.getText().toString());
				map.put("captcha", text_code.getText().toString());
				// For type "2", the intent's avatar, nickname, other type and other id are added
				// to the form.
				if (type.equals("2")) {
					map.put("avatar", avatar);
					map.put("nicename", nicename);
					map.put("othertype", othertype);
					map.put("otherid", otherid);
				}
				String req = HttpUtil.postMsg(HttpUtil.getData(map), "https://api.example/api/login/register");
				response = JsonParse.getUserResponse(req);
			} catch (Exception e) {
				BaseActivity.progress.dismiss();
				e.printStackTrace();
			}

			if (response != null) {
				handler.sendMessage(handler.obtainMessage(2, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		TextView login_btn = (TextView) findViewById(R.id.login_btn);
		ImageView back = (ImageView) findViewById(R.id.back);
		text_code = (EditText) findViewById(R.id.text_code);
		text_name = (EditText) findViewById(R.id.text_name);
		text_pwd = (EditText) findViewById(R.id.text_pwd);
		check_pw_get_btn = (Button) findViewById(R.id.check_pw_get_btn);
		register_btn = (Button) findViewById(R.id.register_btn);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		otherid = intent.getStringExtra("otherid");
		othertype = intent.getStringExtra("othertype");
		nicename = intent.getStringExtra("nicename");
		avatar = intent.getStringExtra("avatar");
		login_btn.setOnClickListener(this);
		check_pw_get_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		back.setOnClickListener(this);
		// One Timer lives for the whole activity. Each countdown schedules a new task on it, and
		// cancelTime cancels only that task, so the timer is reused until onDestroy.
		timer = new Timer();
		initProgressDialog(false, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
			finish();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.check_pw_get_btn:
			// Only an empty number is rejected here; any other format is left to the server.
			if (text_name.getText().toString().equals("")) {
				AppToast.makeText(this, R.string.login_phone, Toast.LENGTH_LONG).show();
			} else {
				// The button is made unclickable before the thread and the countdown start, so a
				// second tap can't schedule a second task while one is running.
				check_pw_get_btn.setClickable(false);
				check_pw_get_btn.setText("60秒后重获");
				new Thread(run).start();
				startTime();
				progress.show();
			}
			break;
		case R.id.register_btn:
			// Number and password must be non-empty; the verification code is not checked locally.
			if (text_name.getText().toString().equals("")) {
				AppToast.makeText(this, R.string.login_phone, Toast.LENGTH_LONG).show();
			} else if (text_pwd.getText().toString().equals("")) {
				AppToast.makeText(this, R.string.login_pwd_toast, Toast.LENGTH_LONG).show();
			} else {
				progress.show();
				new Thread(registerRun).start();
			}
			break;

		default:
			break;
		}
	}

	private void startTime() {
		CURRENTDELAYTIME = DELAYTIME;
		task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(25);
			}
		};
		// A zero delay makes the first tick fire at once, then every 1000 ms.
		timer.schedule(task, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread and drops any messages already queued for this handler.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Ends the countdown: cancels the current task, then re-enables the button and restores its
	 * label.
	 */
	private void cancelTime() {
		task.cancel();
		check_pw_get_btn.setClickable(true);
		check_pw_get_btn.setText("获取验证码");
	}
}
