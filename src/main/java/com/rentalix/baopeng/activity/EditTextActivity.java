/*
 * Lets the user edit one profile text field and save it to the server. The EVENT_NAME extra picks
 * the field: "realname" shows the name box, and any other value shows the general text box, each
 * prefilled from the CONTENT extra. Saving runs UpdateStringRun on a worker thread, which posts
 * the parsed reply to MyHandler on the main thread. On success the activity returns RESULT_OK with
 * the new value under "text" and closes.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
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
import com.rentalix.baopeng.ui.my.PersonalActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class EditTextActivity extends BaseActivity {

	public static final String CONTENT = "CONTENT";
	public static final String EVENT_NAME = "EVENT_NAME";
	private String content;
	private String event_name;
	private EditText name_edit;
	private EditText text_edit;
	/**
	 * Static so that the static MyHandler can read the submitted value when it builds the result
	 * intent; it holds whatever was trimmed on the most recent click.
	 */
	static String text="";
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	private MyHandler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edittext);
		initProgressDialog(false,null);
		BackButtonListener();

		Intent intent = getIntent();
		content = intent.getStringExtra(CONTENT);
		event_name = intent.getStringExtra(EVENT_NAME);

		name_edit = (EditText) findViewById(R.id.name_edit);
		text_edit = (EditText) findViewById(R.id.text_edit);

		Button xg_btn = (Button) findViewById(R.id.xg_btn);

		// The EVENT_NAME extra must be present, because a missing extra makes equals throw here.
		if (!event_name.equals("realname")) {
			name_edit.setVisibility(View.GONE);
			text_edit.setText(content);
		} else {
			name_edit.setText(content);
			text_edit.setVisibility(View.GONE);
		}

		xg_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!event_name.equals("realname")) {
					text = text_edit.getText().toString().trim();
				} else {
					text = name_edit.getText().toString().trim();
				}
				// The input is trimmed first, so a value made only of spaces is rejected too.
				if (text.equals("")) {
					Toast.makeText(EditTextActivity.this, "不能为空！",
							Toast.LENGTH_SHORT).show();
				}else{
					// The request runs off the main thread, and MyHandler dismisses the dialog
					// shown below on every reply.
					Thread t = new Thread(new UpdateStringRun(text));
					t.start();
					hideKeyboard();
					progress.show();
				}
				
			}

		});

	}

	/**
	 * Static, with a weak reference, so a pending message does not keep a closed activity alive;
	 * progress is reached without an instance, so it is a static field of the base class.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {

			EditTextActivity activity = (EditTextActivity) reference.get();
			if (activity == null)
				return;

			switch (msg.what) {

			// A what of 1 carries a parsed BaseResponse; the 5 sent after a failed request falls
			// to default.
			case 1:
				BaseResponse response = (BaseResponse) msg.obj;
				if (response.isSuccess()) {

					 Intent intent = new Intent(activity,
					 PersonalActivity.class);
					 intent.putExtra("text", text);
					 activity.setResult(RESULT_OK, intent);
					activity.finish();
					progress.dismiss();

				} else {
					activity.showErrorToast(response.getMessage());
					progress.dismiss();
				}
				break;
			default:
				activity.showErrorToast();
				progress.dismiss();
				break;
			}
		}
	}

	private class UpdateStringRun implements Runnable {
		private String text;

		public UpdateStringRun(String text) {
			this.text = text;
		}

		@Override
		public void run() {

			BaseResponse result = null;

			try {

				@SuppressWarnings("serial")
				HashMap<String, String> params = new HashMap<String, String>() {
					{
						put("userid", getUserID());
						// Maps the field to its request key. For example, event_name "name" with
						// input "  Tom " sends userid plus nicename=Tom; any value other than
						// "realname" or "name" is sent as signature.
						if (event_name.equals("realname")) {
							put("realname", text);
						} else if (event_name.equals("name")) {// 昵称
							put("nicename", text);
						} else {// 个人签名
							put("signature", text);
						}
					}
				};
				String data = HttpUtil.getData(params);
				String json = HttpUtil.postMsg(data,"http://app.sample.example/api/user/userupdate");
				result = JsonParse.getBaseResponse(json);

			} catch (Exception e1) {
				e1.printStackTrace();
				result = null;
			}

			// A thrown exception and a null parse both end as message 5.
			if (result != null) {
				Message msg = handler.obtainMessage(1, result);
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}
}
