/*
 * Posts a comment or reply for one of several kinds of content. In onCreate, the "sta" extra
 * chooses the endpoint and the parameter name for the target id, and other extras give the target
 * id, parent id, recipient and title text. Tapping send, when logged in and with non-empty text,
 * runs UpdateStringRun on a new thread. It posts the form and hands the parsed reply to MyHandler:
 * a success closes the screen, and any other outcome shows an error toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.AppToast;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ReplyActivity extends BaseActivity implements OnClickListener {
	private String wid = "0", pid = "0", type, touserid = "0";
	private EditText content;
	private MyHandler handler;
	/**
	 * Static, so it is shared by every ReplyActivity instance; it is also read from the static
	 * MyHandler and from the worker thread.
	 */
	private static String sta;
	/**
	 * The parameter name for the target id and the endpoint, both fixed in onCreate from sta.
	 */
	private String key, url;

	public ReplyActivity() {
		handler = new MyHandler(this);
	}

	/**
	 * Holds the activity only weakly; a reply that arrives after the activity is collected is
	 * ignored.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			ReplyActivity activity = (ReplyActivity) reference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				BaseResponse response = (BaseResponse) msg.obj;
				if (response.isSuccess()) {
					// Only sta "1" reports a result to the caller before finishing: -1, the value
					// of RESULT_OK.
					if (sta.equals("1")) {
						activity.setResult(-1, new Intent(activity, LifeShowDetailActivity.class));
					}
					activity.finish();
					progress.dismiss();
				} else {
					activity.showErrorToast(response.getMessage());
					progress.dismiss();
				}
				break;
			// Handles code 5, sent when no response was parsed, and any other code.
			default:
				activity.showErrorToast();
				progress.dismiss();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply);
		findViewById(R.id.btn_vedio).setVisibility(View.GONE);
		BackButtonListener();
		Intent intent = getIntent();
		sta = intent.getStringExtra("sta");
		// sta "1" uses key lid; "3" and "4" share one endpoint with key wid; "5" uses br_id; "6"
		// uses tz_id. Any other value falls back to the last endpoint with key wid.
		if (sta.equals("1")) {
			url = "http://api.example/api/lifeshow/comment";
			key = "lid";
		} else if (sta.equals("3") || sta.equals("4")) {
			url = "http://api.example/api/message/addmessage";
			key = "wid";
		} else if (sta.equals("5")) {
			url = "http://api.example/api2/Bigreview/comment";
			key = "br_id";
		} else if (sta.equals("6")) {
			url = "http://api.example/api2/BBS/comment";
			key = "tz_id";
		} else {
			url = "http://api.example/api/workshow/comment";
			key = "wid";
		}
		wid = intent.getStringExtra("wid");
		pid = intent.getStringExtra("pid");
		type = intent.getStringExtra("type");
		touserid = intent.getStringExtra("touserid");
		TextView title = (TextView) findViewById(R.id.title);
		TextView send = (TextView) findViewById(R.id.detail_btn);
		send.setOnClickListener(this);
		content = (EditText) findViewById(R.id.content);
		// With type "0" the title is a plain comment label; otherwise it names the person replied
		// to, from the name extra.
		if (type.equals("0")) {
			title.setText("评论");
		} else {
			String name = intent.getStringExtra("name");
			title.setText("回复" + name);
		}
		initProgressDialog(false, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_btn:
			if (checkLogined()) {
				String s = content.getText().toString();
				if (s.equals("")) {
					AppToast.makeText(this, "回复内容不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					// The text is read here and passed in, so the worker thread never reads the
					// EditText.
					new Thread(new UpdateStringRun(s)).start();
					hideKeyboard();
					progress.show();
				}
			}
			break;

		default:
			break;
		}
	}

	private class UpdateStringRun implements Runnable {
		private String text;

		public UpdateStringRun(String text) {
			this.text = text;
		}

		@Override
		public void run() {
			BaseResponse response = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("content", text);
				// The form depends on sta. For "1" it sends userid, content, lid, pid and
				// touserid. "3" drops the target id. "4" drops both the target id and pid, leaving
				// userid, content and touserid.
				if (!sta.equals("3") && !sta.equals("4")) {
					map.put(key, wid);
				}
				if (!sta.equals("4")) {
					map.put("pid", pid);
				}
				map.put("touserid", touserid);
				String req = HttpUtil.postMsg(HttpUtil.getData(map), url);
				response = JsonParse.getBaseResponse(req);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	}
}
