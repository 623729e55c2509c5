/*
 * Loads a list of post-production options from the server and returns the one the user taps to the
 * calling activity. refresh shows the progress dialog and runs a background request with no
 * parameters. The parsed response goes to MyHandler as message 1, or message 5 if the request or
 * the parsing failed. On success the handler stores the list and binds it to the ListView. Item
 * clicks read from that same list, and they can happen only after the adapter, and with it the
 * list, has been set.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.MakeConfig;
import com.rentalix.baopeng.bean.MakeConfigResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.adapter.MakeConfigAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 *选择制做/后期
 */
public class MakeConfigActivity extends	BaseActivity{
	private MakeConfigAdapter adapter;
	/**
	 * Set only by a successful reply. The click listener indexes into it by position.
	 */
	private List<MakeConfig> list;
	private MyHandler handler = new MyHandler(this);
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reroomlist);
		BackButtonListener();
		((TextView) findViewById(R.id.title)).setText("后期制作");

		listView = (ListView) findViewById(R.id.listview);
		refresh();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				Intent intent = new Intent(MakeConfigActivity.this, AppointmentMusicActivity.class);
				// Result code 3 carries the id and name back. The class named in the intent does
				// not affect delivery, because setResult returns the extras to whichever activity
				// started this one.
				intent.putExtra("id", list.get(i).getId());
				intent.putExtra("name", list.get(i).getName());
				setResult(3, intent);
				finish();
			}
		});
	}

	private void refresh() {
		initProgressDialog();
		progress.show();
		// The request runs off the main thread. The dialog shown here is dismissed by the handler
		// on every reply.
		new Thread(run).start();
	}

	private Runnable run = new Runnable() {

		@Override
		public void run() {
			MakeConfigResponse makeConfigResponse = null;
			try {
				Map<String, String> maps = new HashMap<>();
				// An empty map is posted, so the request carries no parameters.
				String result = HttpUtil.postMsg(HttpUtil.getData(maps), "http://app.studio-service.example/api/Base/getMAKEConfig");
				makeConfigResponse = JsonParse.getMakeConfigResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (makeConfigResponse != null) {
				handler.sendMessage(handler.obtainMessage(1, makeConfigResponse));
			} else {
				handler.sendEmptyMessage(5);
			}
		}
	};

	private class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			progress.dismiss();

			switch (msg.what) {
				case 1:
					MakeConfigResponse makeConfigResponse = (MakeConfigResponse) msg.obj;
					// A reply that parsed but reports failure shows its message, and the list view
					// is left without an adapter.
					if (makeConfigResponse.isSuccess()) {
						list = makeConfigResponse.getData();
						adapter = new MakeConfigAdapter(MakeConfigActivity.this, list);
						listView.setAdapter(adapter);

					} else {
						showErrorToast(makeConfigResponse.getMessage());
					}
					break;

				default:
					showErrorToast();
					break;
			}

		}
	}
}
