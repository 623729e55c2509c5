/*
 * Screen for posting a review of the record named by the "rid" intent extra, made of text, a
 * recorded voice clip, or both. The RecordButton listener stores the finished clip path and swaps
 * the record button for a playback row. Tapping that row plays the clip through the shared
 * MediaPlayerProxy, which calls back stop and play to update the icon. The send button uploads the
 * text, rid and clip on a worker thread via UpdateStringRun, and MyHandler closes the screen on a
 * successful reply or shows an error.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.MediaPlayerProxy;
import com.rentalix.baopeng.view.RecordButton;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 点评专用页面
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener, MediaPlayerProxy.PlayState {

	private EditText content;
	private String rid;
	private RecordButton btn_vedio;
	private LinearLayout l_vedio;
	private ImageView iv_vedio;
	/**
	 * Stays null until a recording finishes with a non-empty path; it is also the file uploaded
	 * under the "voicepath" field.
	 */
	private String voicepath;
	MediaPlayerProxy mediaPlayProsy = MediaPlayerProxy.getProxy();
	private int play = 0;
	private MyHandler handler=new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		BackButtonListener();
		rid=getIntent().getStringExtra("rid");
		content = (EditText) findViewById(R.id.content);
		btn_vedio = (RecordButton) findViewById(R.id.btn_vedio);
		l_vedio = (LinearLayout) findViewById(R.id.l_vedio);
		iv_vedio=(ImageView) findViewById(R.id.iv_vedio);
		TextView title=(TextView) findViewById(R.id.title);
		title.setText("点评");
		TextView detail_btn=(TextView) findViewById(R.id.detail_btn);
		detail_btn.setOnClickListener(this);
		l_vedio.setOnClickListener(this);
		// 发表信息的时候弹出的等待动画
		initProgressDialog(false, null);
		initVedio();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_btn:
			String text=content.getText().toString();
			// Blocks only when both parts are empty; the text is not trimmed, so spaces alone
			// count as content.
			if(text.equals("")&&(voicepath==null||voicepath.equals(""))){
				showErrorToast("点评文字和语音不能同时为空");
			}else{
				Thread t = new Thread(new UpdateStringRun(text));
				t.start();
				hideKeyboard();
				progress.show();
			}
			
			break;
		case R.id.btn_vedio:
			showErrorToast("录音时间太短");
			break;
		case R.id.l_vedio:
			mediaPlayProsy.getList();
			// Registers this activity with the proxy before playback starts, so the proxy's stop
			// and play callbacks reach it.
			mediaPlayProsy.add(this);
			mediaPlayProsy.play(this, voicepath);
		default:
			break;
		}
	}
	

	@Override
	public void stop() {
		Log.d("stop:", "stop:");
		isVdeioPlay(iv_vedio, false);

	}

	@Override
	public void play() {
		Log.d("play:", "play:");
		isVdeioPlay(iv_vedio, true);

	}

	@Override
	public void setState(int state) {
		Log.d("setState:", "setState:" + state);

	}

	/**
	 * Always reports 0, whatever the player is doing.
	 */
	@Override
	public int getState() {
		Log.d("getState:", "getState:");
		return 0;
	}

	private void initVedio() {
		btn_vedio.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
			@Override
			public void onFinishedRecord(String audioPath) {
				// A null or empty path is ignored, which leaves the record button visible and
				// voicepath unchanged.
				if (audioPath != null && !audioPath.equals("")) {
					Log.e("Log", audioPath + "-------");
					voicepath=audioPath;
					l_vedio.setVisibility(View.VISIBLE);
					btn_vedio.setVisibility(View.GONE);
				}
			}
		});
	}

	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {

			EvaluateActivity activity = (EvaluateActivity) reference.get();
			if (activity == null)
				return;

			// A what of 1 carries the parsed reply; the 5 sent after a failed upload lands in
			// default.
			switch (msg.what) {
			// 发表信息
			case 1:
				BaseResponse response = (BaseResponse) msg.obj;
				if (response.isSuccess()) {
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
						put("content", text);
						put("rid", rid);
					}
				};
				// Sends the form fields together with the clip file; voicepath is still null here
				// when only text was entered.
				String json = HttpUtil.uploadVedio(params, voicepath,
						"voicepath", "http://app.sample.example/api2/Professor/reviewOn");
				result = JsonParse.getBaseResponse(json);
			} catch (Exception e1) {
				e1.printStackTrace();
				result = null;
			}

			if (result != null) {
				Message msg = handler.obtainMessage(1, result);
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}
}
