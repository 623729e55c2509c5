/*
 * Lists the rooms of one company, given by the "comid" extra. onCreate starts a fetch on a worker
 * thread, which posts userid and comid and hands the parsed ReRoomResponse to MyHandler. On
 * success, MyHandler builds a new ReroomListAdapter for the ListView. The "type" extra is passed
 * to the adapter and, when it is "1", also sets the screen title.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.adapter.ReroomListAdapter;
import com.rentalix.baopeng.bean.ReRoomResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ReroomListActivity extends BaseActivity {
	private ListView list;
	/**
	 * Public and static, so the latest adapter can be reached from outside this activity; each
	 * successful response replaces it with a new instance.
	 */
	public static ReroomListAdapter adapter;
	private String type;
	private String comid;
	private MyHandler handler;

	public ReroomListActivity() {
		handler = new MyHandler(this);
	}

	/**
	 * The weak reference keeps queued replies from holding the activity; a reply after the
	 * activity is collected is dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			ReroomListActivity activity = (ReroomListActivity) reference.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			case 1:
				ReRoomResponse response = (ReRoomResponse) msg.obj;
				if (response.isSuccess()) {
					adapter = new ReroomListAdapter(activity, response.getData().getItems(),activity.type);
					activity.list.setAdapter(adapter);
				} else {
					activity.showErrorToast(response.getMessage());
				}
				// The dialog is dismissed on success and failure alike, after the list or the
				// toast is updated.
				progress.dismiss();
				break;
			// Handles code 5, sent when the request threw or parsing returned null.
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
		setContentView(R.layout.activity_reroomlist);
		BackButtonListener();
		TextView title = (TextView) findViewById(R.id.title);
		Intent intent=getIntent();
		 type=intent.getStringExtra("type");
		comid=intent.getStringExtra("comid");
		if(type.equals("1")){
			title.setText("录音棚介绍");
		}
		list = (ListView) findViewById(R.id.listview);
		BackButtonListener();
		initProgressDialog();
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

 
	/**
	 * The dialog is shown before the thread starts, so it is already up before any reply can
	 * dismiss it.
	 */
	private void refresh() {
		progress.show();
		new Thread(run).start();
	}

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			ReRoomResponse response = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("comid", comid);
				String req = HttpUtil.postMsg(HttpUtil.getData(map), "http://api.example/api/found/reroom_list");
				response = JsonParse.getReRoomResponse(req);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A null response, from an exception or from parsing, becomes code 5.
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};
}
