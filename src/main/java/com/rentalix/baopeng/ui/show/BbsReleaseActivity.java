/*
 * Composes and posts a forum thread, either text-only or with photos, depending on the "start"
 * extra. Picked photo paths are collected in pictures, and a thumbnail for each is added to the
 * grid. Pressing the title button checks login, validates the input, shows the progress dialog and
 * uploads on a background thread. The upload sends the user id, the trimmed content and the board
 * id as form fields, with every picture under "tz_images". The handler closes the dialog. On
 * success it hides the keyboard, returns result 1 and finishes; on failure it shows the server
 * message or a generic error.
 */
package com.rentalix.baopeng.ui.show;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.ui.common.MultiSelectPhotoActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发帖: start "0" 纯文字, "1" 带图片; 成功后 setResult(1)
 */
public class BbsReleaseActivity extends MultiSelectPhotoActivity {

	private EditText content_et;
	private LinearLayout grid_layout;
	/**
	 * Paths are kept in the order they were picked, each with a matching thumbnail in grid_layout.
	 * The list is only ever appended to.
	 */
	private ArrayList<String> pictures = new ArrayList<String>();
	private String channel;
	private String bbs_id;
	private MyHandler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_release);
		BackButtonListener();
		initProgressDialog(false, null);
		channel = getIntent().getStringExtra("start");
		bbs_id = getIntent().getStringExtra("bbs_id");
		content_et = (EditText) findViewById(R.id.content_et);
		grid_layout = (LinearLayout) findViewById(R.id.grid_layout);
		// In text-only mode ("0") the whole photo grid, including its add button, is hidden.
		grid_layout.setVisibility(channel.equals("0") ? View.GONE : View.VISIBLE);
		findViewById(R.id.add_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindowSelectList(v);
			}
		});
		findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkLogined()) {
					doneClick();
				}
			}
		});
	}

	// 选好的图片排在“添加图片”前
	@Override
	protected void requestImage(String[] paths) {
		// Thumbnails are fixed 80 dp squares, converted to pixels for the current screen.
		int size = dip2px(this, 80);
		for (String path : paths) {
			pictures.add(path);
			ImageView iv = new ImageView(this);
			grid_layout.addView(iv, grid_layout.getChildCount() - 1, new LinearLayout.LayoutParams(size, size));
			Glide.with(this).load(new File(path)).centerCrop().into(iv);
		}
	}

	private void doneClick() {
		// Text-only posts require non-blank content. Photo posts require at least one picture but
		// allow empty text.
		if (channel.equals("0")) {
			if (content_et.getText().toString().trim().equals("")) {
				showErrorToast("内容不能为空");
				return;
			}
		} else if (pictures.size() < 1) {
			showErrorToast("图片不能为空");
			return;
		}
		progress.show();
		// The upload runs off the main thread, and the progress dialog stays up until the handler
		// receives a result message.
		new Thread(new ReleaseRun()).start();
	}

	private class ReleaseRun implements Runnable {
		@Override
		public void run() {
			BaseResponse base = null;
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("tz_userid", getUserID());
				params.put("tz_content", content_et.getText().toString().trim());
				params.put("bbs_id", bbs_id);
				base = JsonParse.getBaseResponse(HttpUtil.uploadImages(params, pictures, "tz_images",
						"http://service.example/api2/BBS/tiezi_post"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (base != null) {
				handler.sendMessage(handler.obtainMessage(1, base));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}

	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			BbsReleaseActivity activity = (BbsReleaseActivity) reference.get();
			if (activity == null) {
				return;
			}
			// The dialog is dismissed before the result is checked, so it closes on success and on
			// failure alike.
			progress.dismiss();
			switch (msg.what) {
			case 1:
				BaseResponse base = (BaseResponse) msg.obj;
				if (base.isSuccess()) {
					activity.hideKeyboard();
					activity.setResult(1, new Intent());
					activity.finish();
				} else {
					activity.showErrorToast(base.getMessage());
				}
				break;
			default:
				activity.showErrorToast("发布失败");
				break;
			}
		}
	}
}
