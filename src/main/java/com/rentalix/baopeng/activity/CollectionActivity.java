/*
 * Shows the user's collected works in a pull-to-refresh list and lets a long press remove one from
 * the collection. The base class does the loading: initView points targetApi at the collection
 * endpoint, and refresh() runs the inherited run task on a new thread. The two network hooks stop
 * the spinner and swap in an empty layout. Removal runs PraiseTopicRun on a worker thread, which
 * posts its outcome to MyHandlers on the main thread. On success, the handler marks matching
 * entries as not collected, passes them to the user bean manager, drops them from list and redraws
 * the adapter.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.util.SureOrCancelDialog2;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏
 */
public class CollectionActivity extends BaseMyWorkShowActivity {
	private MyHandlers handlers;
	private View mEmptyLayout;
	/**
	 * Holds the id of the work last picked for removal; being static, it is shared by every
	 * instance of this activity.
	 */
	private static String wid;// 作品ID
	private String currentSelectId;

	public PullToRefreshPagedListView pullToRefreshView;
	private View pullView;

	/**
	 * The handler is built in the constructor, so it binds to the main thread that creates the
	 * activity and delivers removal results there.
	 */
	public CollectionActivity() {
		handlers = new MyHandlers(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		super.BackButtonListener();
		((ImageView) findViewById(R.id.back)).setOnClickListener(this);
		initView();
		initListener();
		isuser = "1";

	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	protected void initView() {
		super.initView();
		targetApi = "workshow/mycollect";
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
		pullToRefreshView.setRefreshing();
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				SureOrCancelDialog2 dialog = new SureOrCancelDialog2(CollectionActivity.this, "取消收藏？",
						new SureOrCancelDialog2.SureButtonClick() {
							@Override
							public void onSureButtonClick() {
								// The long-pressed position is one ahead of the list index, so
								// pressing row 3 removes list entry 2.
								wid = list.get(position - 1).getWid();
								// The removal request runs on its own thread, and its result
								// reaches the UI only through handlers.
								new Thread(new PraiseTopicRun(getUserID(), wid)).start();
							}
						});
				dialog.show();
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
		refresh();
	}

	protected void initListener() {
		super.initListener();
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				refresh();
			}

			// Pull-up does nothing; only pull-down reloads.
			@Override
			public void onPullUpToRefresh() {
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNetWorkFinish(Message msg) {
		// This base-class hook only stops the pull-to-refresh indicator here.
		pullToRefreshView.onRefreshComplete();
	}

	@Override
	public void onRefreshNetWorkSuccess(List<WorkShowBean> data) {
		// The empty layout is shown only when the fetched data has no items; a non-empty result
		// clears it.
		pullToRefreshView.setEmptyView(data.isEmpty() ? mEmptyLayout : null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected String getApi() {
		return targetApi;
	}

	@Override
	protected void refresh() {
		new Thread(run).start();
	}

	private class PraiseTopicRun implements Runnable {
		private String userid;
		private String wid;

		public PraiseTopicRun(String userid, String wid) {
			this.userid = userid;
			this.wid = wid;
		}

		@Override
		public void run() {
			BaseResponse response = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userid", userid);
				map.put("wid", wid);
				// Sends iscollect as "0", the same value the handler stores on the removed bean.
				map.put("iscollect", "0");
				String result = HttpUtil.postMsg(HttpUtil.getData(map), "http://app.service.example/api/workshow/collect");
				response = JsonParse.getBaseResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A parsed response goes out as message 1, with the work id in its bundle so the
			// handler can find the entry; if response is still null, message 5 is sent.
			if (response != null) {
				Message message = handlers.obtainMessage(1, response);
				Bundle data = new Bundle();
				data.putString("wid", wid);
				message.setData(data);
				handlers.sendMessage(message);
			} else {
				handlers.sendEmptyMessage(5);
			}
		}
	}

	/**
	 * Static nested class holding the activity weakly, so a pending message does not keep a
	 * finished activity alive; messages that arrive after it is gone are dropped.
	 */
	private static class MyHandlers extends Handler {
		private WeakReference<Context> reference;

		public MyHandlers(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			CollectionActivity manager = (CollectionActivity) reference.get();
			if (manager == null) {
				return;
			}
			if (msg.what == 1) {
				String wid = msg.getData().getString("wid");
				BaseResponse response = (BaseResponse) msg.obj;
				if (response.isSuccess()) {
					// Scans list for entries whose wid matches; a null bean or missing wid shows
					// the failure toast for that entry and moves on.
					for (int i = 0; i < manager.list.size(); i++) {
						WorkShowBean bean = manager.list.get(i);
						if (bean == null || wid == null) {
							Toast.makeText(manager, "取消收藏失败", Toast.LENGTH_SHORT).show();
							continue;
						}
						if (bean.getWid().equals(wid)) {
							bean.setIscollect("0");
							manager.getITopicApplication().getMyUserBeanManager()
									.updateMisicInfo(bean);
							manager.list.remove(bean);
						}

					}
					manager.adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(manager, "取消收藏失败", Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == 5) {
				// Message 5 means no response was obtained.
				Toast.makeText(manager, "取消收藏失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
