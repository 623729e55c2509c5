/*
 * Recovers a forgotten password in two steps: it requests an SMS captcha for the typed mobile
 * number, then checks the number and captcha with the server. The get-code button disables itself
 * and starts both the captcha request and a one-second Timer countdown. The next button posts the
 * check and, on code 1, opens the follow-up screen chosen by the "type" extra. Worker threads and
 * timer ticks report through MyHandler, which runs on the main thread and makes all UI updates.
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
import com.rentalix.baopeng.util.AppToast;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 密碼找回
 */
public class ForgetPasswordActivity extends BaseActivity implements OnClickListener {
	private EditText text_name, text_code;
	private Button check_pw_get_btn;
	private MyHandler handler = new MyHandler(this);
	private String type;
	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left in the countdown. It is set to DELAYTIME when the countdown starts and
	 * decremented only in MyHandler on the main thread.
	 */
	private int CURRENTDELAYTIME;
	// 设置倒计时60
	private final int DELAYTIME = 60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		Button pwd_next_btn = (Button) findViewById(R.id.pwd_next_btn);
		check_pw_get_btn = (Button) findViewById(R.id.check_pw_get_btn);
		text_name = (EditText) findViewById(R.id.text_name);
		text_code = (EditText) findViewById(R.id.text_code);
		ImageView back = (ImageView) findViewById(R.id.back);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		
		pwd_next_btn.setOnClickListener(this);
		check_pw_get_btn.setOnClickListener(this);
		back.setOnClickListener(this);
		// One Timer per activity, reused for every countdown and cancelled in onDestroy so its
		// thread stops.
		timer = new Timer();
		initProgressDialog(false, null);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.check_pw_get_btn:
			// 第一步. 执行请求流程，获得验证码，每60s可获取一次
			if (text_name.getText().toString().equals("")) {
				AppToast.makeText(this, R.string.login_phone, Toast.LENGTH_LONG).show();
				return;
			}
			// 获得验证码流程：替换按钮并将其置为不可用状态，调用获取验证码接口，倒计时等待60s
			check_pw_get_btn.setClickable(false);
			check_pw_get_btn.setText((DELAYTIME - 0) + "秒后重获");
			Thread thread = new Thread(run);
			thread.start();
			startTime();
			progress.show();

			break;
		case R.id.pwd_next_btn:
			// 验证验证码流程，手机号及验证码非空为必须条件，如填写完成跳转新的界面
			if (text_name.getText().toString().equals("")) {
				AppToast.makeText(this, R.string.login_phone, Toast.LENGTH_LONG).show();
				return;
			} else if (text_code.getText().toString().equals("")) {
				AppToast.makeText(this, R.string.login_code, Toast.LENGTH_LONG).show();
				return;
			}
			progress.show();
			Thread thread1 = new Thread(forgerPwdrun);
			thread1.start();
			break;
		}
	}

	private Runnable run = new Runnable() {// 获取验证码
		// A field of the shared runnable instance, so it is reset to null at the start of each run
		// to keep a failed request from resending the previous reply.
		private BaseResponse response;

		@Override
		public void run() {
			try {
				response = null;
				Map<String, String> param = new HashMap<String, String>();
				param.put("mobile", text_name.getText().toString());// 手机号
				response = JsonParse.getBaseResponse(HttpUtil.postMsg(HttpUtil.getData(param), "http://app.service.example/api/Login/getcaptcha"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};
	private Runnable forgerPwdrun = new Runnable() {
		private BaseResponse response;

		@Override
		public void run() {
			try {
				response = null;
				Map<String, String> param = new HashMap<String, String>();
				param.put("mobile", text_name.getText().toString());// 手机号
				param.put("captcha", text_code.getText().toString());// 验证码
				// The reply arrives as code 2, and code 1 inside it means the captcha matched.
				response = JsonParse.getBaseResponse(HttpUtil.postMsg(HttpUtil.getData(param), "https://app.service.example/api/Login/checkreset"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(2, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	// 倒计时事件的定义
	private void startTime() {
		CURRENTDELAYTIME = DELAYTIME;
		task = new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the Timer's thread, so it only posts code 25 and leaves
				// the counter and the button to MyHandler.
				handler.sendEmptyMessage(25);

			}
		};
		// The first tick fires immediately, then one every 1000 ms. For example, the first tick
		// takes the counter from 60 to 59 at once, 60 ticks bring it to 0, and the 61st tick,
		// about 60 s in, calls cancelTime.
		timer.schedule(task, 0, 1000);
	}

	private void cancelTime() {
		// Cancels only the task, so the Timer stays usable for the next startTime.
		task.cancel();
		check_pw_get_btn.setClickable(true);
		check_pw_get_btn.setText("获取验证码");
	}

	/** 操作完成后UI返回 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			final ForgetPasswordActivity activity = (ForgetPasswordActivity) reference.get();
			if (activity == null) {
				return;
			}
			BaseResponse response = null;
			switch (msg.what) {
			case 1:
				response = (BaseResponse) msg.obj;
				progress.dismiss();
				// Captcha reply: the server message is shown whether or not the request succeeded.
				activity.showErrorToast(response.getMessage());
				break;
			case 2:
				response = (BaseResponse) msg.obj;
				if (response.getCode() == 1) {
					// Type "1" goes to PwdNextActivity with the phone, and any other type goes to
					// PwdResetActivity with the phone and the type. This screen then finishes.
					if (activity.type.equals("1")) {
						Intent intent = new Intent(activity, PwdNextActivity.class);
						intent.putExtra("phone", activity.text_name.getText().toString());
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(activity, PwdResetActivity.class);
						intent.putExtra("phone", activity.text_name.getText().toString());
						intent.putExtra("type", activity.type);
						activity.startActivity(intent);
					}
					activity.finish();
				} else {
					activity.showErrorToast(response.getMessage());
				}
				progress.dismiss();
				break;
			case 25:
				// 倒计时每秒减一，归零时恢复按钮
				if (activity.CURRENTDELAYTIME <= 0) {
					activity.cancelTime();
				} else {
					activity.CURRENTDELAYTIME -= 1;
					activity.check_pw_get_btn.setText(activity.CURRENTDELAYTIME + "秒后重获");
				}
				break;
			// A network or parse failure from either request only hides the progress dialog, and
			// the countdown keeps running.
			case 5:
				progress.dismiss();
				break;
			default:
				break;
			}
		}
	}
}
