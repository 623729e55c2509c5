/*
 * Lets the user submit a text comment and two star ratings for the appointment named by the "aid"
 * intent extra. Tapping the submit button checks the text, starts a worker thread that posts the
 * form to the addComment endpoint, and shows a progress dialog. The worker passes the parsed
 * response, or a failure code, to MyHandler on the main thread. The handler dismisses the dialog
 * and either finishes with result code 1 or shows an error toast.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.AppToast;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class OrderEvaluateActivity extends BaseActivity implements View.OnClickListener {
	private RatingBar room_ratingbar;
	private RatingBar room_ratingbar2;
	private EditText content_text;
	/**
	 * Created during construction on the main thread, so its messages are handled on the main
	 * looper.
	 */
	private MyHandler handler = new MyHandler(this);
	private String aid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_evaluate);

		aid = getIntent().getStringExtra("aid");

		BackButtonListener();

		TextView tj_btn = (TextView) findViewById(R.id.tj_btn);
		room_ratingbar = (RatingBar) findViewById(R.id.room_ratingbar);
		room_ratingbar2 = (RatingBar) findViewById(R.id.room_ratingbar2);
		content_text = (EditText) findViewById(R.id.content);
		tj_btn.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		int i = view.getId();
		if (i == R.id.tj_btn) {
			String mixerRate = content_text.getText().toString();
			// Only a fully empty string is rejected; whitespace-only text is still sent.
			if (mixerRate.equals("")) {
				AppToast.makeText(this, "回复内容不能为空！", 1).show();
				return;
			}

			// Ratings are read here on the UI thread and passed by value, so the worker never
			// touches the views.
			float mixer_comment_level = room_ratingbar.getRating();
			float mixroom_comment_level = room_ratingbar2.getRating();

			// The thread starts before the dialog is shown; the handler dismisses progress in
			// every branch, so the dialog must exist by then.
			new Thread(new UpdateStringRun(mixerRate, mixer_comment_level, mixroom_comment_level)).start();

			hideKeyboard();
			initProgressDialog();
			progress.show();
		}
	}

	private class UpdateStringRun implements Runnable {

		private String mixerRate;
		private float mixer_comment_level;
		private float mixroom_comment_level;

		public UpdateStringRun(String mixerRate, float mixer_comment_level, float mixroom_comment_level) {
			this.mixerRate = mixerRate;
			this.mixer_comment_level = mixer_comment_level;
			this.mixroom_comment_level = mixroom_comment_level;
		}

		@Override
		public void run() {
			BaseResponse response = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("content", mixerRate);//回复内容
				// Float concatenation gives strings like "4.0" for a four-star rating, and "3.5"
				// for a half step.
				map.put("mixerCommentLevel", mixer_comment_level + "");
				map.put("mixroomCommentLevel", mixroom_comment_level + "");
				map.put("aid", aid);
				String postData = HttpUtil.getData(map);
				String json = HttpUtil.postMsg(postData, "http://service.example/api/appoint/addComment");
				// Any exception from building, posting or parsing leaves response null, which
				// becomes message 5 below.
				response = JsonParse.getBaseResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (response != null) {
				// what 1 carries the response object; code 5 has no case and falls to the default
				// error branch.
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}

	}

	/**
	 * Runs on the main thread; the weak reference lets it drop messages that arrive after the
	 * activity has been collected.
	 */
	private class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			OrderEvaluateActivity activity = (OrderEvaluateActivity) reference.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
				case 1:
					BaseResponse rs = (BaseResponse) msg.obj;
					if (rs.isSuccess()) {
						progress.dismiss();
						Intent intent = new Intent();
						// Result code 1 with an empty intent tells the caller the comment was
						// accepted.
						setResult(1, intent);
						activity.finish();
					} else {
						activity.showErrorToast(rs.getMessage());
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
}
