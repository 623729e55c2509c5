/*
 * Lets the user write a text review for the service order named by the "wo_id" intent extra and
 * submit it. Tapping the submit button checks the text, shows a progress dialog and posts the user
 * id, the text and wo_id from a background thread. The parsed reply comes back through MyHandler
 * on the main thread. That handler dismisses the dialog and then either returns result code 1 to
 * the caller and finishes, or shows an error toast.
 */
package com.rentalix.baopeng.ui.my.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 服务订单评价
 *
 */
public class ServiceOrderEvaluateActivity extends BaseActivity implements View.OnClickListener {

	private EditText content_text;
	private String wo_id;
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled on
	 * the main looper, where touching views is allowed.
	 */
	private MyHandler handler = new MyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_order_evaluate);
		this.wo_id = this.getIntent().getStringExtra("wo_id");
		
		content_text=(EditText)findViewById(R.id.content);
		((TextView)findViewById(R.id.tj_btn)).setOnClickListener(this);
		BackButtonListener();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tj_btn) {
			String text = content_text.getText().toString();
			// Only the exact empty string is rejected; text made of spaces passes and is sent.
			if(text.equals("")){
				showErrorToast("评价内容不能为空！");
				return;
			}
			hideKeyboard();
			// The dialog is shown before the request thread starts, and every reply message
			// dismisses it.
			initProgressDialog();
			progress.show();
			new Thread(new UpdateStringRun(text)).start();
		}
	}
	
	private class UpdateStringRun implements Runnable {
		
		private String text;

		public UpdateStringRun(String text) {
			this.text=text;
		}

		@Override
		public void run() {
			// Stays null if posting or parsing throws, which sends message 5 instead of 1.
			BaseResponse res = null;
			try {
				HashMap<String, String> map = new HashMap<>();
				map.put("userid", getUserID());
				map.put("content", text);
				map.put("wo_id", wo_id);
				String resStr = HttpUtil.postMsg(HttpUtil.getData(map), "http://service.example/api2/User/wmc_order_addcomment");
				res = JsonParse.getBaseResponse(resStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (res != null) {
				// Message 1 carries the parsed response as its obj.
				handler.sendMessage(handler.obtainMessage(1, res));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}
	
	private class MyHandler extends Handler {

		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// The activity is held weakly so that a slow reply does not keep a closed screen
			// alive; if it has been collected, the message is dropped.
			ServiceOrderEvaluateActivity activity = (ServiceOrderEvaluateActivity) reference.get();
			if (activity == null) {
				return;
			}

			progress.dismiss();

			switch (msg.what) {
			case 1:
				BaseResponse res = (BaseResponse) msg.obj;
				if (res.isSuccess()) {
					Intent intent = new Intent();
					// Result code 1 with an empty intent tells the calling screen that the review
					// was saved.
					setResult(1, intent);
					finish();
				} else {
					activity.showErrorToast(res.getMessage());
				}
				break;
			// Reached by message 5, the failed-request case, and shows the generic error toast.
			default:
				activity.showErrorToast();
				break;
			}
		}
	}

}
