/*
 * Publishes a post about one of the user's works. The user picks a work from WorksLibraryActivity
 * and a music type from AppointmentSelectActivity, writes text, and taps send. Both picks return
 * through onActivityResult, told apart by result code, and are stored in sid and type.
 * SubitImagesRun posts them with the text on a background thread, and MyHandler handles the reply
 * on the main thread. On success MyHandler sets result 3 and closes the screen.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * <p>
 * Title: 发表动态页面
 * </p>
 */

public class WorkReleaseActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Empty until a work is picked; the send button refuses to submit while it is "".
	 */
	private String sid = "";
	private TextView textView1, tv_type;
	private EditText content_et;
	private ImageView imageView1;
	/**
	 * Holds the id of the chosen music type; empty blocks submission in the same way as sid.
	 */
	private String type = "";
	

	private MyHandler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_release);
		
		
		BackButtonListener();
		TextView fs_btn = (TextView) findViewById(R.id.fs_btn);
		content_et = (EditText) findViewById(R.id.content_et);
		RelativeLayout work_layout = (RelativeLayout) findViewById(R.id.work_layout);
		RelativeLayout r_workshow_type = (RelativeLayout) findViewById(R.id.r_workshow_type);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		textView1 = (TextView) findViewById(R.id.textView1);
		tv_type = (TextView) findViewById(R.id.tv_type);
		
		work_layout.setOnClickListener(this);
		fs_btn.setOnClickListener(this);
		r_workshow_type.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.work_layout:
			// Opens the works library with type "1"; the chosen work returns with result code 1.
			Intent intent = new Intent(this, WorksLibraryActivity.class);
			intent.putExtra("type", "1");
			startActivityForResult(intent, 1);
			break;
		case R.id.r_workshow_type:
			// Opens the type picker with request code 5; its choice returns with result code 5.
			Intent intent2 = new Intent(this, AppointmentSelectActivity.class);
			intent2.putExtra("result", "5");
			startActivityForResult(intent2, 5);
			break;
		case R.id.fs_btn:
			// The text is trimmed, and it may be empty; only the work and type are required.
			String content = content_et.getText().toString().trim();
			if (sid.equals("")) {
				showErrorToast("请选择作品");
				return;
			}
			if (type.equals("")) {
				showErrorToast("请选择音乐类型");
				return;
			}
			new Thread(new SubitImagesRun(content)).start();
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		// Both pickers return "id" and "name". The local sid shadows the field, so case 1 assigns
		// it through this.sid.
		String sid = data.getStringExtra("id");
		String sname = data.getStringExtra("name");
		String poster = data.getStringExtra("img");
		switch (resultCode) {
		case 1:
			textView1.setText(sname);
			this.sid = sid;
			// The poster is shown only when the picker returned a non-empty image address.
			if (poster != null && !poster.equals("")) {
				com.nostra13.universalimageloader.core.ImageLoader.getInstance()
						.displayImage(poster, imageView1,
								getITopicApplication().getOtherManage()
										.getRectDisplayImageOptions());
			}
			break;
		case 5:
			// For the type picker, the returned id becomes the music type value sent to the
			// server.
			type = sid;
			tv_type.setText(sname);
			break;
		}
	}
	
	

	/**
	 * The text is captured at click time, but sid and type are read from the fields when the
	 * thread runs.
	 */
	private class SubitImagesRun implements Runnable {
		public SubitImagesRun(String content) {
			this.content = content;
		}

		private String content;

		public void run() {
			BaseResponse br = null;
			try {
				HashMap<String, String> parmes = new HashMap<String, String>();
				parmes.put("userid", getUserID());
				parmes.put("content", content);
				parmes.put("sid",  sid);
				parmes.put("type",  type);

				String startTime = HttpUtil
						.postMsg(HttpUtil.getData(parmes),
								"http://app.service.example/api/workshow/release");
				br = JsonParse.getBaseResponse(startTime);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Message 2 carries the parsed reply; 5 means the request or parse produced no
			// response.
			if (br != null) {
				handler.sendMessage(handler.obtainMessage(2, br));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}

	private static class MyHandler extends Handler {

		// 定义弱引用实例
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {

			WorkReleaseActivity reference = (WorkReleaseActivity) this.reference
					.get();
			// Dismissed before the null check, so the dialog is closed even when the activity is
			// already gone.
			progress.dismiss();
			if (reference == null) {
				return;
			}

			BaseResponse br = null;

			switch (msg.what) {
			case 2:
				br = (BaseResponse) msg.obj;
				if (br.isSuccess()) {
					// Result code 3 with an empty intent reports a successful post back to the
					// starting screen.
					reference.setResult(3, new Intent());
					reference.finish();
				} else {
					reference.showErrorToast(br.getMessage());
				}
				break;

			default:
				reference.showErrorToast();
				break;
			}
		}

	}

}
