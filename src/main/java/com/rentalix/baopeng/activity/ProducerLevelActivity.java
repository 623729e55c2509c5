/*
 * Shows a list of producer levels loaded from the server and returns the one the user picks to the
 * calling screen as an activity result. onCreate wires the "qx" row and the list's item clicks,
 * then calls refresh, which shows the shared progress dialog and starts `run` on a background
 * thread. `run` fetches and parses the response, then posts it to MyHandler with what 1, or sends
 * what 5 if nothing was parsed. On the main thread MyHandler stores the items in the static
 * datalist, builds the adapter and dismisses the dialog. Item clicks read datalist by position, so
 * they rely on the handler having filled it first.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.adapter.ProducerLevelAdapter;
import com.rentalix.baopeng.bean.ProducerLevel;
import com.rentalix.baopeng.bean.ProducerLevelResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.AppointmentMusicActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProducerLevelActivity extends BaseActivity{

	private ListView list;
	/**
	 * Static and public, so it outlives this activity; onDestroy clears it.
	 */
	public static ProducerLevelAdapter adapter;
	/**
	 * Static list filled by MyHandler and read by the item-click listener; the same list is handed
	 * to the adapter, so list positions match its indexes.
	 */
	private static List<ProducerLevel> datalist;
	private static String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_producerlist);
		BackButtonListener();
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText("监制列表");
		list = (ListView) findViewById(R.id.listview);
		LinearLayout qx = (LinearLayout) findViewById(R.id.qx);
		// The "qx" row finishes with the fixed id "0" and name "可选" instead of a list entry, using
		// the same result code 1 as a normal pick.
		qx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ProducerLevelActivity.this,
						AppointmentMusicActivity.class);
				
				i.putExtra("id", "0");
				i.putExtra("name", "可选");
				setResult(1, i);
				finish();
			}
		});
		BackButtonListener();
		initProgressDialog();
		refresh();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position indexes datalist directly; for example, tapping the third row returns
				// datalist.get(2).
				ProducerLevel pl=datalist.get(position);
				Intent i = new Intent(ProducerLevelActivity.this,
						AppointmentMusicActivity.class);
				
				i.putExtra("id", pl.getId());
				i.putExtra("name", pl.getName());
				setResult(1, i);
				finish();
			}
		});
	}
	/**
	 * BaseActivity.progress must already exist, which is why onCreate calls initProgressDialog
	 * before refresh.
	 */
	private void refresh() {
		BaseActivity.progress.show();
		new Thread(run).start();
	}
	/**
	 * Any exception from fetching or parsing is caught and leaves response null, so the handler
	 * gets what 5 and shows a generic error.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			ProducerLevelResponse response = null;
			try {
				String messageString = HttpUtil
						.getMsg("http://app.example/api/appoint/getProducerLevel");
				response = JsonParse.getProducerLevelResponse(messageString);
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

	private MyHandler handler = new MyHandler(this);

	/**
	 * Static nested class holding only a weak reference, so a pending message does not keep a
	 * destroyed activity alive; if the reference is cleared, the message is dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			final ProducerLevelActivity mActivity = (ProducerLevelActivity) reference
					.get();
			if (mActivity == null) {
				return;
			}
			// What 1 carries the parsed response; every other value, including the 5 sent by
			// `run`, falls to the generic error.
			switch (msg.what) {
			case 1:
				ProducerLevelResponse response = (ProducerLevelResponse) msg.obj;
				if (response.isSuccess()) {
					datalist = response.getData()
									.getItems();
					adapter = new ProducerLevelAdapter(mActivity,
							datalist);
					mActivity.list.setAdapter(adapter);
				} else {
					mActivity.showErrorToast(response.getMessage());
				}
				// The dialog is dismissed whether the server reported success or failure.
				BaseActivity.progress.dismiss();
				break;

			default:
				mActivity.showErrorToast();
				BaseActivity.progress.dismiss();
				break;
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static adapter, which was built with this activity as its context.
		adapter = null;
	}
}
