/*
 * Shows the wallet balance in a list header above a paged list of money statements. Three
 * background loaders report to MyHandler. run loads page 1 (message 1), pageRun loads page
 * pageNumber (message 2), and GetDataTask loads the user profile on each resume (message 3). Any
 * failed load sends message 4. Page 1 replaces the list and adapter, later pages append to them,
 * and a new profile rebuilds the header with the updated balance.
 */
package com.rentalix.baopeng.ui.my.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.RechargeActivity;
import com.rentalix.baopeng.activity.WithdrawalsActivity;
import com.rentalix.baopeng.bean.StatementResponse;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.bean.UserResponse;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class WalletFragment extends Fragment implements View.OnClickListener {

	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	private View mView;
	private View headerView;
	private String userid;
	/**
	 * The next page to request. It is 1 before the first load, becomes 2 once page 1 succeeds, and
	 * grows by one per appended page. After page 1 and two load-mores it is 4.
	 */
	private int pageNumber = 1;
	private String pagesize = "30";
	private String money;
	private View mEmptyLayout;
	/**
	 * Static, so every WalletFragment instance shares them, and load-more appends to whatever list
	 * the latest page-1 load installed.
	 */
	private static List<StatementResponse.Data.Items> list;
	private static MyListAdapter adapter;
	private MyHandler handler = new MyHandler(getContext());
	/**
	 * Fetches page pageNumber by GET, with the parameters appended as a query string.
	 */
	private Runnable pageRun = new Runnable() {

		@Override
		public void run() {
			StatementResponse response = null;
			try {
				HashMap<String, String> hash = new HashMap<String, String>();

				hash.put("userid", userid);
				hash.put("pagesize", pagesize);
				hash.put("page", pageNumber + "");
				String data = HttpUtil.getData(hash);

				String msg = HttpUtil.getMsg("http://app.service.example/api2/User/my_money_statement?" + data);

				response = JsonParse.getStatementResponse(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(2, response));
			} else {
				handler.sendEmptyMessage(4);
			}
		}

	};
	/**
	 * Always fetches page 1, so it serves both the first load and pull-down refresh.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			StatementResponse response = null;
			try {
				HashMap<String, String> hash = new HashMap<String, String>();

				hash.put("userid", userid);
				hash.put("pagesize", pagesize);
				hash.put("page", "1");
				String data = HttpUtil.getData(hash);

				String msg = HttpUtil.getMsg("http://app.service.example/api2/User/my_money_statement?" + data);

				response = JsonParse.getStatementResponse(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (response != null) {
				handler.sendMessage(handler.obtainMessage(1, response));
			} else {
				handler.sendEmptyMessage(4);
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reflect_btn:
			 startActivity(new Intent(getActivity(), WithdrawalsActivity.class));
			break;
		case R.id.recharge_btn:
			 startActivity(new Intent(getActivity(), RechargeActivity.class));
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the view is kept so onActivityCreated can find the list.
		mView = inflater.inflate(R.layout.layout_listview, null);
		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pullToRefreshView = (PullToRefreshPagedListView) mView
				.findViewById(R.id.listview);

		listView = pullToRefreshView.getRefreshableView();
		// The arguments must hold userid and money, which WalletMainActivity supplies.
		userid = getArguments().getString("userid");
		money = getArguments().getString("money");

		// The header is added before refresh starts the load that later sets the adapter.
		initUI();
		refresh();
		initListener();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the header balance is refreshed after returning from the
		// recharge or withdrawal screens.
		new GetDataTask().execute();
	}

	private void initUI() {
		// 初始化头部HeadView ListView
		LayoutInflater inflaterHead = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initUI is called again on each profile update, and removing the old header first keeps
		// headers from stacking.
		if (listView.getHeaderViewsCount() > 0) {
			listView.removeHeaderView(headerView);
		}
		headerView = inflaterHead.inflate(R.layout.listhead_wallet, null);
		TextView tv_money = (TextView) headerView.findViewById(R.id.money_text);
		TextView tv_btnRecharge = (TextView) headerView
				.findViewById(R.id.btn_recharge);
		tv_btnRecharge.setVisibility(View.GONE);
		headerView.findViewById(R.id.reflect_btn).setOnClickListener(this);
		headerView.findViewById(R.id.recharge_btn).setOnClickListener(this);
		// A null money string would show as "￥null" through string concatenation.
		tv_money.setText("￥"+money);
		listView.addHeaderView(headerView);
	}

	private void refresh() {
		// Shows the refreshing state, which MyHandler clears on every message it handles.
		pullToRefreshView.setRefreshing();
		new Thread(run).start();
	}

	private void initListener() {

		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				new Thread(pageRun).start();
			}
		});

		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				// Pull-down reloads page 1, which replaces the list and resets pageNumber to 2.
				new Thread(run).start();
			}

			@Override
			public void onPullUpToRefresh() {

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			UserResponse response = null;

			try {
				HashMap<String, String> hash = new HashMap<String, String>();

				// The same id is sent under both keys.
				hash.put("uid", userid);
				hash.put("userid", userid);

				String data = HttpUtil.getData(hash);

				String msg = HttpUtil.postMsg(data, "http://app.service.example/api/user/userinfo");

				response = JsonParse.getUserResponse(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (response != null) {
				handler.sendMessage(handler.obtainMessage(3, response));
			} else {
				handler.sendEmptyMessage(4);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}

	}

	private class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// Results arriving after the fragment has left its activity are ignored.
			if (getActivity() == null) {
				return;
			}
			// Clears the refresh indicator for every message type, including the profile result.
			pullToRefreshView.onRefreshComplete();
			switch (msg.what) {
			// 第一次加载
			case 1:
				StatementResponse response = (StatementResponse) msg.obj;
				if (response.isSuccess()) {
					// Page 1 replaces the shared list and adapter outright. hasMore tells the list
					// whether to offer load-more.
					list = response.getData().getItems();
					listView.onFinishLoading(response.getData().hasMore());
					adapter = new MyListAdapter(getActivity(), list,"1");
					listView.setAdapter(adapter);
					pageNumber = 2;
				} else {
					listView.onFinishLoading(false);
					Toast.makeText(getActivity(), response.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

				break;
			// 加载更多
			case 2:
				response = (StatementResponse) msg.obj;
				if (response.isSuccess()) {
					List<StatementResponse.Data.Items> items = response
							.getData().getItems();
					// Appends in place to the list the adapter already holds, so a change notice
					// is enough to show the new rows.
					list.addAll(items);
					adapter.notifyDataSetChanged();
					listView.onFinishLoading(response.getData().hasMore());
					pageNumber++;
				} else {
					listView.onFinishLoading(false); // 手动加载结束
					Toast.makeText(getActivity(), response.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			// A failed profile load leaves the header as it was, with no message.
			case 3:
				UserResponse response2 = (UserResponse) msg.obj;
				if (response2.isSuccess()) {
					User user = response2.getData().getUser();
					money = user.getMoney();
					initUI();
				}
				break;
			// Message 4 (any failed fetch) ends loading and marks that there is nothing more.
			default:
				listView.onFinishLoading(false); // 手动加载结束
				break;
			}
		}
	}
}
