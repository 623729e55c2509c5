/*
 * Shows a pull-to-refresh list of PK entries and, when "ism" is not "0", a sign-up button that
 * lets a logged-in user enter one of their works. The list is loaded by the base class's run
 * runnable and reported through its callbacks. Signing up goes from the button to
 * WorkSelectActivity for a result, then GetDataTask posts wid, userid and the static pkid to
 * joinpk. MyHandler then restyles the button as signed up or shows an error on the main thread.
 * Type "1" reads pkid from the intent and shows the header; any other type hides it.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PKShowActivity extends BasePKShowActivity implements View.OnClickListener {
	private String currentSelectId;
	public PullToRefreshPagedListView pullToRefreshView;
	/**
	 * Built during construction on the main thread, so handleMessage runs on the main looper.
	 */
	private MyHandler handler = new MyHandler(this);
	private Button tj_btn;
	private View mEmptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pkshow2);
		RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);

		BackButtonListener();
		type = getIntent().getStringExtra("type");
		// pkid is the static field of BasePKShowActivity, so type "1" overwrites the value every
		// instance shares, and other types keep whatever was stored last.
		if (type.equals("1")) {
			pkid = getIntent().getStringExtra("pkid");
			relativeLayout1.setVisibility(View.VISIBLE);
		} else {
			relativeLayout1.setVisibility(View.GONE);
		}

		// initView starts the first load, and runs only from onCreate here, so returning to the
		// screen does not reload.
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPlay();
	}

	@Override
	protected void initView() {
		super.initView();
		initProgressDialog();
		tj_btn = (Button) findViewById(R.id.tj_btn);
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
		getButton(tj_btn);
		// The refresh starts before ism is read; the button's visibility does not affect the
		// request.
		pullToRefreshView.setRefreshing();
		refresh();
		ism = getIntent().getStringExtra("ism");
		// PKMainActivity passes "0" for its first tab and "1" for its second, so only the second
		// tab shows the sign-up button.
		if (ism.equals("0")) {
			tj_btn.setVisibility(View.GONE);
		} else {
			tj_btn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initListener() {
		super.initListener();
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				PKShowActivity.this.refresh();
			}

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
	public void onNetWorkFinish(Message msg) {
		pullToRefreshView.onRefreshComplete();
	}

	@Override
	public void onRefreshNetWorkSuccess(List<WorkShowBean> list) {
		pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
	}

	@Override
	protected String getApi() {
		// An empty string is returned here; what the base loader requests with it is decided in
		// BasePKShowActivity.
		return "";
	}

	@Override
	protected void refresh() {
		new Thread(run).start();
	}

	@Override
	public void onClick(View view) {
		int i = view.getId();
		if (i == R.id.tj_btn) {//进入选择作品页面
			// Not logged in means no selection screen opens; checkLogined decides what the user
			// sees instead.
			if (checkLogined()) {
				Intent intent2 = new Intent(PKShowActivity.this, WorkSelectActivity.class);
				intent2.putExtra("type", "2");
				// Request code 1 is sent, but onActivityResult checks only the result code.
				startActivityForResult(intent2, 1);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A back press from the selection screen usually returns no data, so nothing is posted.
		if (data == null) {
			return;
		}

		// Result code 1 with an "id" extra is the selected work, which is posted as wid.
		if (resultCode == 1) {//选择作品
			String wid = data.getStringExtra("id");
			data.getStringExtra("name");
			new GetDataTask().execute(wid);
		}
	}

	/**
	 * Static with a weak reference so it holds no strong link to the activity; it reaches tj_btn
	 * through the looked-up instance.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			PKShowActivity activity = (PKShowActivity) reference.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
				case 1:
					BaseResponse rs = (BaseResponse) msg.obj;
					// Success marks the button "signed up" with grey background and black text;
					// the server's message is shown in both branches.
					if (rs.isSuccess()) {
						activity.tj_btn.setBackgroundColor(activity.getResources().getColor(R.color.gray_textcolor));
						activity.tj_btn.setTextColor(activity.getResources().getColor(R.color.black_color));
						activity.tj_btn.setText("已报名");
						activity.showErrorToast(rs.getMessage());
					} else {
						activity.showErrorToast(rs.getMessage());
					}

					break;
				default:
					activity.showErrorToast();
					break;
			}
		}
	}

	/**
	 * Does all its work in doInBackground and reports through handler, so onPostExecute only calls
	 * the superclass.
	 */
	private class GetDataTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... strings) {

			String wid = strings[0];
			BaseResponse response = null;
			try {
				Map<String, String> map = new HashMap<>();
				map.put("wid", wid);
				map.put("userid", getUserID());
				// Reads the shared static pkid, i.e. the last value stored by any instance with
				// type "1".
				map.put("pkid", BasePKShowActivity.pkid);
				String postData = HttpUtil.getData(map);
				String json = HttpUtil.postMsg(postData, "http://service.example/api/pkshow/joinpk");
				response = JsonParse.getBaseResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// what 1 carries the response; code 5 has no case and reaches the handler's default
			// error toast.
			if (response != null) {
				progress.dismiss();
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				progress.dismiss();
				handler.sendEmptyMessage(5);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
}
