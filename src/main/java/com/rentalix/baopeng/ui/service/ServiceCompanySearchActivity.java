/*
 * Searches companies by a typed keyword and shows the results as a paged, pull-to-refresh list. A
 * search tap or a pull-down runs CompanyListGetDataTask for page 1; its reply (message 2) replaces
 * list and adapter and sets pageNumber to 2. The list's load-more callback runs
 * CompanyListPageGetDataTask for pageNumber; its reply (message 3) appends to list and advances
 * pageNumber. Both tasks fetch in the background and hand results to MyHandler on the main thread.
 * When no response was parsed they send message 5, which the handler's default branch reports as
 * an error. Load-more expects a first page to have set list and adapter already.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Company;
import com.rentalix.baopeng.bean.CompanyResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.adapter.SearchProfessionalRecordingAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceCompanySearchActivity extends BaseActivity implements
		View.OnClickListener {

	private List<Company> list;
	private	EditText search_text;
	/**
	 * Keyword of the last accepted search; both tasks send it, so pull-down and load-more repeat
	 * that search rather than use the text now in the box.
	 */
	private	String search;
	private SearchProfessionalRecordingAdapter adapter;
	/**
	 * Rows asked for per request, sent as the pagesize parameter.
	 */
	private String pagesize = "30";
	/**
	 * Next page to request on load-more; set to 2 after every first-page reply and raised by one
	 * after each accepted extra page.
	 */
	private int pageNumber = 1;
	private MyHandler handler = new MyHandler(this);
	private  PagedListView listView;
	private PullToRefreshPagedListView pullToRefreshView;
	private View mEmptyLayout;   //空布局
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_search);
		BackButtonListener();
		initUI();
		initListener();
	}

	private void initUI() {
		((Button) findViewById(R.id.sousou)).setOnClickListener(this);
		search_text= (EditText) findViewById(R.id.search);
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(this).inflate(
				R.layout.listview_empty, null);
		pullToRefreshView.setEmptyView(mEmptyLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sousou:
				// Empty input shows a toast and keeps the previous keyword and results.
				if(TextUtils.isEmpty(search_text.getText().toString())){
					showErrorToast("搜索内容不能为空");
					return;
				}else {
					search=search_text.getText().toString();
				}
				// Starts a page-1 fetch with the new keyword, the same path a pull-down takes.
				refresh();
				break;
		}
	}
	private void initListener() {
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				new CompanyListPageGetDataTask().execute();
			}
		});
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				new CompanyListGetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh() {

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ServiceCompanySearchActivity.this, ProfessionalRecordingInfoActivity.class);
				// The row position is one ahead of the index in list, so row 1 opens the first
				// company.
				intent.putExtra("comid", list.get(position-1).getComid());
				startActivity(intent);
			}
		});

	}
	private void refresh() {
		// Shows the refresh indicator for a search started by the button, as a pull-down would.
		pullToRefreshView.setRefreshing();
		new CompanyListGetDataTask().execute();
	}

	private class MyHandler extends Handler{
		private WeakReference<Context> reference;
		public MyHandler(Context context){
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 2:
					pullToRefreshView.onRefreshComplete();
					CompanyResponse companyResponse = (CompanyResponse) msg.obj;
					if (companyResponse.isSuccess()){
						// A first-page reply replaces the whole list and adapter instead of
						// appending to them.
						list =companyResponse.getData().getItems();
						// hasMore tells the list whether to keep offering load-more.
						listView.onFinishLoading(companyResponse.getData().hasMore());
						adapter=new SearchProfessionalRecordingAdapter(ServiceCompanySearchActivity.this, list,true);
						listView.setAdapter(adapter);
						pageNumber = 2;
                        // The empty layout is shown only when this page came back with zero items.
                        pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
						adapter.setOnItemClickLitener(new SearchProfessionalRecordingAdapter.OnItemButtonClickLitener() {
							@Override
							public void onItemButton(View view, int position) {
								// Booking needs a login; when checkLogined is false, nothing is
								// started here.
								if (checkLogined()){
									Intent intent = new Intent(ServiceCompanySearchActivity.this, AppointmentMusicActivity.class);
									intent.putExtra("title", "专业录音");
									// Unlike the row click, the adapter's button callback indexes
									// list with its position as given.
									intent.putExtra("name", list.get(position).getComName());
									intent.putExtra("id", list.get(position).getComid());
									startActivity(intent);
								}
							}
						});
					}else {
						// On a failed reply, load-more is turned off and the server's message is
						// shown.
						listView.onFinishLoading(false);
						showErrorToast(companyResponse.getMessage());
					}
					break;
				case 3:
					pullToRefreshView.onRefreshComplete();
					CompanyResponse companyResponse2 = (CompanyResponse) msg.obj;
					if (companyResponse2.isSuccess()) {
						List<Company> news1 = companyResponse2.getData().getItems();
						// Appends to the list the current adapter already holds, so
						// notifyDataSetChanged is enough to show the new rows.
						list.addAll(news1);
						adapter.notifyDataSetChanged();
						listView.onFinishLoading(companyResponse2.getData().hasMore());// 是否隐藏显示更多
						// Example: after page 1 pageNumber is 2, and a successful page 2 makes it
						// 3 for the next load-more; a failed page leaves it unchanged.
						pageNumber++;
					} else {
						listView.onFinishLoading(false);
						showErrorToast(companyResponse2.getMessage());
					}
					break;
				default:
					// Covers message 5 from either task: the refresh indicator and load-more are
					// both stopped before the generic error toast.
					pullToRefreshView.onRefreshComplete();
					listView.onFinishLoading(false);
					showErrorToast();
					break;
			}
		}
	}
	//加载更多
	private class CompanyListPageGetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			Map<String, String> pagesort = new HashMap<>();
			pagesort.put("userid", getUserID());
			pagesort.put("pagesize", pagesize);
			// pageNumber is read when the task runs, so it reflects every reply already handled.
			pagesort.put("page", pageNumber+"");
			pagesort.put("search", search);
			CompanyResponse companyResponse = null;
			try {
				String result = HttpUtil.getMsg("http://app.music-service.example/api2/" + "Company/company_list?"
						+ HttpUtil.getData(pagesort));
				companyResponse = JsonParse.getCompanyResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (companyResponse != null) {
				// Message 3 makes the handler append; the first-page task uses 2 to replace.
				handler.sendMessage(handler.obtainMessage(3, companyResponse));
			} else {
				// 获取失败
				handler.sendEmptyMessage(5);
			}
			// Results go through handler, so the task itself returns nothing and onPostExecute
			// adds no work.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}
	}
	//下拉刷新
	private class CompanyListGetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			Map<String, String> pagesort = new HashMap<>();
			pagesort.put("userid", getUserID());
			pagesort.put("pagesize", pagesize);
			// Always page 1, whichever page the list has reached.
			pagesort.put("page", "" + 1);
			pagesort.put("search", search);
			CompanyResponse companyResponse = null;
			try {
				String result = HttpUtil.getMsg("http://app.music-service.example/api2/" + "Company/company_list?"
						+ HttpUtil.getData(pagesort));
				companyResponse = JsonParse.getCompanyResponse(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (companyResponse != null) {
				handler.sendMessage(handler.obtainMessage(2, companyResponse));
			} else {
				// 获取失败
				handler.sendEmptyMessage(5);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}
	}
}
