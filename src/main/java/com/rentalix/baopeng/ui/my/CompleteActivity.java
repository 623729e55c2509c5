/*
 * Submits the address and password for a work order's result, either a sample or the finished
 * work, chosen by the type extra. onCreate fixes the endpoint path and the two parameter names
 * once. The submit button checks both fields, shows a progress dialog and posts the form on a
 * background thread. The handler closes the dialog and finishes the screen on success.
 */
package com.rentalix.baopeng.ui.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.UserResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CompleteActivity extends BaseActivity implements View.OnClickListener {

	private String url;
	private String wo_id;
	private String addressKey;
	private String passwordKey;
	private EditText tv_address;
	private EditText tv_password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_complete);
		BackButtonListener();

		TextView title = (TextView) findViewById(R.id.title);
		Intent intent = getIntent();
		wo_id = intent.getStringExtra("wo_id");
		// A type of "1" selects the sample endpoint and its small_kind field names; any other
		// value selects work completion. The type extra must be present, since equals is called on
		// it.
		if(intent.getStringExtra("type").equals("1")){
			url = "Musicman/smallkindAddress";
			title.setText("提供小样");
			addressKey = "small_kind_address";
			passwordKey = "small_kind_password";
		}else{
			url = "Musicman/completeAddress";
			title.setText("创作完成");
			addressKey = "work_address";
			passwordKey = "work_password";
		}

		initUI();
	}

	private void initUI(){
		tv_address = (EditText)findViewById(R.id.tv_address);
		tv_password = (EditText)findViewById(R.id.tv_password);
        Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_submit:
				if(TextUtils.isEmpty(tv_address.getText())){
					showErrorToast("作品地址不能为空");
					return;
				}
				if(TextUtils.isEmpty(tv_password.getText())){
					showErrorToast("作品密码不能为空");
					return;
				}
				// The dialog is shown before the thread starts and is dismissed in handleMessage
				// for every message, success or failure.
				initProgressDialog();
				progress.show();
				progress.setMessage("正在提交");
				new Thread(new SubmitRun()).start();
				break;
		}

	}

	private MyHandler handler = new MyHandler(this);
	private class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			progress.dismiss();
			switch (msg.what) {
				case 2:
					BaseResponse response = (BaseResponse) msg.obj;
					if (response.isSuccess()) {
						finish();
					} else
						showErrorToast(response.getMessage());
					break;
				default:
					showErrorToast();
					break;
			}
		}
	}

	private class SubmitRun implements Runnable {
		@Override
		public void run() {
			UserResponse response = null;
			try {
				HashMap<String, String> params = new HashMap<>();
				params.put("userid", getUserID());
				params.put("wo_id", wo_id);
				// addressKey and passwordKey were fixed in onCreate, so the same form sends
				// different field names in the two modes.
				params.put(addressKey, tv_address.getText().toString().trim());//作品或小样的地址
				params.put(passwordKey, tv_password.getText().toString().trim());//作品或小样的密码
				String result = HttpUtil.postMsg(HttpUtil.getData(params),
						"http://app.server.example/api2/" + url);
				response = JsonParse.getUserResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Code 2 carries the parsed reply. A null reply, from an exception or a failed parse,
			// sends 5, which the handler treats as a generic error.
			if (response != null)
				handler.sendMessage(handler.obtainMessage(2, response));
			else
				handler.sendEmptyMessage(5);
		}
	}
}
