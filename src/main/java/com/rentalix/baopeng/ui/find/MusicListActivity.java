/*
 * Shows a music list for one of four categories chosen by radio buttons, fetching category "1" on
 * create. Each tab change sets ml_type and starts a new thread that queries the music_list
 * endpoint. The thread posts the parsed reply with its category number in arg1. MyHandler, on the
 * UI thread, drops a reply whose category no longer matches ml_type, so only the latest tab fills
 * the list; a failed fetch shows a generic error toast.
 */
package com.rentalix.baopeng.ui.find;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.bean.WorkShowMusicListResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.my.adapter.MyAlbumInfoAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class MusicListActivity extends BaseActivity {

	private List<WorkShowBean> workshows;
	private ListView listview;
	/**
	 * Written on the UI thread by the tab listener and read by the fetch threads; volatile makes
	 * each new thread see the latest value. It only ever holds "1" to "4", which parse to an int
	 * for arg1.
	 */
	volatile String ml_type = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_list);
		BackButtonListener();
		initView();
		ml_type = "1";
		new Thread(run).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	private MyHandler handler = new MyHandler(this);

	private Runnable run = new Runnable() {
		@Override
		public void run() {
			WorkShowMusicListResponse result = null;
			// The same captured value tags the reply, so the query and the tag always agree even
			// if the tab changes mid-fetch.
			final String type = ml_type;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				// ml_type is read once per fetch; replies for a category that is no longer
				// selected are dropped by the handler.
				map.put("ml_type", type);
				String response = HttpUtil.getMsg("http://api.example/api2/Musiclist/music_list?"
						+ HttpUtil.getData(map));
				result = JsonParse.getWorkShowMusicListResponse(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null) {
				// For example, tapping tab 2 then tab 3: the reply for "2" carries arg1 2 while
				// ml_type is "3", so the handler drops it.
				handler.sendMessage(handler.obtainMessage(1, Integer.parseInt(type), 0, result));
			} else {
				// Code 5 has no case, so it reaches default and shows the generic toast, whichever
				// category failed.
				handler.sendEmptyMessage(5);
			}
		};
	};

	private class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// The activity is held weakly; once it has been collected, get returns null and the
			// message is ignored.
			final MusicListActivity activity = (MusicListActivity) reference
					.get();
			if (activity == null)
				return;
			switch (msg.what) {
			case 1:
				// arg1 is turned back into text because ml_type is a string.
				if (!String.valueOf(msg.arg1).equals(activity.ml_type))
					break;
				WorkShowMusicListResponse result = (WorkShowMusicListResponse) msg.obj;
				if (result.isSuccess()) {
					// Each accepted reply replaces both the list and the adapter.
					workshows = result.getData();
					MyAlbumInfoAdapter adapter = new MyAlbumInfoAdapter(
							MusicListActivity.this, workshows);
					listview.setAdapter(adapter);
				} else {
					showErrorToast(result.getMessage());
				}
				break;
			default:
				showErrorToast();
				break;
			}
		}
	}

	private void initView() {
		RadioGroup rgOperator = (RadioGroup) findViewById(R.id.rgOperator);
		listview = (ListView) findViewById(R.id.listview);

		final RelativeLayout r_background = (RelativeLayout) findViewById(R.id.r_background);
		final RadioButton rao1 = (RadioButton) findViewById(R.id.rdo1);
		final RadioButton rao2 = (RadioButton) findViewById(R.id.rdo2);
		final RadioButton rao3 = (RadioButton) findViewById(R.id.rdo3);
		final RadioButton rao4 = (RadioButton) findViewById(R.id.rdo4);
		rgOperator
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkID) {
						// Only the checked tab's text is drawn bold; the other three are reset.
						rao1.getPaint().setFakeBoldText(checkID == R.id.rdo1);
						rao2.getPaint().setFakeBoldText(checkID == R.id.rdo2);
						rao3.getPaint().setFakeBoldText(checkID == R.id.rdo3);
						rao4.getPaint().setFakeBoldText(checkID == R.id.rdo4);
						switch (checkID) {
						case R.id.rdo1:

							ml_type = "1";
							new Thread(run).start();
							r_background
									.setBackground(getResources()
											.getDrawable(
													R.mipmap.icon_popularity_bj_big));

							break;
						case R.id.rdo2:
							r_background
									.setBackground(getResources()
											.getDrawable(
													R.mipmap.icon_shakelight_bj_big));
							ml_type = "2";
							new Thread(run).start();
							break;
						case R.id.rdo3:

							r_background
									.setBackground(getResources()
											.getDrawable(
													R.mipmap.icon_cover_version_bj_big));
							ml_type = "3";
							new Thread(run).start();
							break;
						case R.id.rdo4:
							r_background
									.setBackground(getResources()
											.getDrawable(
													R.mipmap.icon_new_song_bj_big));
							ml_type = "4";
							new Thread(run).start();
							break;
						}
					}
				});

	}
}
