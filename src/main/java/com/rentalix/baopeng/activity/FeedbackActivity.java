/*
 * Collects feedback text and a phone number and posts them with the user id to the feedback
 * endpoint. SubitRun makes the request on a worker thread and hands the parsed reply to MyHandler.
 * MyHandler dismisses the progress dialog and shows the server's message, or a generic error when
 * the request failed. The screen stays open after either result.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.AppToast;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText content_et;
	private EditText text_phone;
	
	private Button tj_btn;

	private MyHandler handler=new MyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		BackButtonListener();
		
		content_et=(EditText) findViewById(R.id.content_et);
		text_phone=(EditText) findViewById(R.id.text_phone);
		
		tj_btn=(Button) findViewById(R.id.tj_btn);
		tj_btn.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tj_btn:
			
			String content=content_et.getText().toString();
			String text=text_phone.getText().toString();
			// Both fields are checked untrimmed and in order, so only the first empty one is
			// reported.
			if (content.equals("")) {
				AppToast.makeText(FeedbackActivity.this, "请输入您的意见", Toast.LENGTH_LONG).show();
				return;
			}
			if (text.equals("")) {
				AppToast.makeText(FeedbackActivity.this, "请输入您的手机号", Toast.LENGTH_LONG).show();
				return;
			}
			initProgressDialog();
			// The dialog is shown before the thread starts, and MyHandler dismisses it for every
			// message it receives.
			progress.show();
			new Thread(new SubitRun(content,text)).start();
			
			break;
		}
	}
	
	private class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {

			FeedbackActivity activity = (FeedbackActivity) reference.get();
			// Dismissed before the null check, so the dialog closes even when the activity is
			// already gone.
			progress.dismiss();
			if (activity == null)
				return;

			switch (msg.what) {
			// A what of 2 carries the reply, and its message is shown whether or not the request
			// succeeded.
			case 2:
				BaseResponse resp = (BaseResponse) msg.obj;
				activity.showErrorToast(resp.getMessage());
				break;

			default:
				activity.showErrorToast();
				break;
			}
		}
	}
	
	private class SubitRun implements Runnable {
		private String content; 
		private String text;
		public SubitRun(String content,String text) {
			this.content=content;
			this.text=text;
		}

		@Override
		public void run() {
			BaseResponse result = null;
			try {
				@SuppressWarnings("serial")
				HashMap<String, String> params = new HashMap<String, String>() {
					{
						put("userid", getUserID());
						put("content", content);
						put("phone", text);
					}
				};
				String data=HttpUtil.getData(params);
				String json = HttpUtil.postMsg(data,"http://app.sample.example/api/user/feedback");
				result = JsonParse.getBaseResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}

			// Exceptions and a null parse both become message 5, which shows the generic error.
			if (result != null) {
				Message msg = handler.obtainMessage(2, result);
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}

}
