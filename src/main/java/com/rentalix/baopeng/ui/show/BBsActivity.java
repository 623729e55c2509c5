/*
 * Shows every forum board in a list and opens a board's thread index when a row is tapped. On
 * creation, a background thread requests the board list. The result comes back to the main thread
 * as a handler message: what 1 carries the parsed response, and what 5 means the request or
 * parsing failed. The handler sets the list field and the adapter together. The row click reads
 * that same list to pick the board it passes on as the "bbs" extra.
 */
package com.rentalix.baopeng.ui.show;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Bbs;
import com.rentalix.baopeng.bean.BbsResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.show.adapter.BbsAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 全部版块
 */
public class BBsActivity extends BaseActivity {

	private ListView listView;
	private List<Bbs> list;
	private MyHandler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs);
		BackButtonListener();
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BBsActivity.this, BbsThemeIndexActivity.class);
				Bundle bundle = new Bundle();
				// The list is assigned at the moment the adapter is set, so row positions always
				// index into it. Before loading finishes there are no rows to click.
				bundle.putSerializable("bbs", list.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		new Thread(run).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			BbsResponse response = null;
			try {
				response = JsonParse.getBbsResponse(HttpUtil.getMsg("http://app.example/api2/BBS/index?userid=" + getUserID()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	/**
	 * The handler is static and holds only a weak reference, so a pending message does not keep a
	 * closed screen alive. Once the activity is gone, its messages are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			BBsActivity activity = (BBsActivity) reference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				BbsResponse response = (BbsResponse) msg.obj;
				if (response.isSuccess()) {
					activity.list = response.getData();
					activity.listView.setAdapter(new BbsAdapter(activity, activity.list));
				} else {
					activity.showErrorToast(response.getMessage());
				}
				break;
			default:
				activity.showErrorToast();
				break;
			}
		}
	}
}
