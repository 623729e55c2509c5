/*
 * Searches recording or MV packages by keyword and shows them in a paged pull-to-refresh list. The
 * type extra picks the endpoint: "3" selects the recording-package list, and any other value
 * selects the MV list. A search tap or a pull-down runs CompanyListGetDataTask, which always
 * requests page 1 and sends message 2. The list's load-more callback runs
 * CompanyListPageGetDataTask, which requests pageNumber and sends message 3. On the UI thread,
 * MyHandler replaces the list on a refresh and appends to it on a page load; message 5 signals a
 * failed request.
 */
package com.rentalix.baopeng.ui.service;

import android.annotation.SuppressLint;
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
import com.rentalix.baopeng.bean.RecordingPackage;
import com.rentalix.baopeng.bean.RecordingPackageResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.ui.service.adapter.RecordingPackageAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageSearchActivity extends BaseActivity implements View.OnClickListener{

    private List<RecordingPackage> list;
    private RecordingPackageAdapter adapter;

	private View mEmptyLayout;
	private PagedListView listView;
	private PullToRefreshPagedListView pullToRefreshView;
	/**
	 * Kept as a string because it goes straight into the request map; each page asks for 30 rows.
	 */
	private String pagesize = "30";
	/**
	 * Next page for load-more to fetch. A refresh sets it to 2, and each successful page load adds
	 * one. For example, after a refresh and two load-mores, pages 2 and 3 have been fetched and it
	 * holds 4.
	 */
	private int pageNumber = 1;
	
	private EditText search_text;
	/**
	 * Stays null until a non-empty search is submitted, so a pull-down before any search sends a
	 * null search value.
	 */
	private String search;
	
	private String type;
	private String url;
	
    private MyHandler handler = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_search);
		type = getIntent().getStringExtra("type");
		
		// The type extra must be present, since equals is called on it directly.
		if (type.equals("3")) {
			url = "Package/recordpack_List";
		}else {
			url = "Package/mvpack_List";
		}
		
		BackButtonListener();
		initUI();
		initListener();
	}

	private void initUI() {
		Button sousou = (Button) findViewById(R.id.sousou);
		sousou.setOnClickListener(this);
		
		search_text = (EditText) findViewById(R.id.search);
		search_text.setHint("搜索套餐");
		
		pullToRefreshView = (PullToRefreshPagedListView) findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		
		// Inflated once with no parent and reused whenever the list turns out empty.
		mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
		pullToRefreshView.setEmptyView(mEmptyLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sousou:
			// Only fully empty text is rejected; text made only of spaces passes through as the
			// search.
			if (TextUtils.isEmpty(search_text.getText().toString())) {
				showErrorToast("搜索内容不能为空");
				return;
			}
			search = search_text.getText().toString();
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
		// Only pull-down does work; pull-up is left empty, and paging runs through the load-more
		// listener instead.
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
				Intent intent = new Intent(PackageSearchActivity.this, RecordingPackageInfoActivity.class);
				// The row position is shifted down by one before indexing list, whereas the
				// adapter's button callback indexes list with its position directly.
				intent.putExtra("pk_id", list.get(position-1).getPkId());
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 刷新
	 */
	private void refresh() {
		// Shows the refresh indicator; MyHandler clears it with onRefreshComplete for every
		// message kind.
		pullToRefreshView.setRefreshing();
		new CompanyListGetDataTask().execute();
	}

	/**
	 * 刷新、加载更多
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		private WeakReference<Context> reference; 
		public MyHandler(Context context) { 
			reference = new WeakReference<Context>(context); 
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				//刷新
				pullToRefreshView.onRefreshComplete();
	            RecordingPackageResponse listResponse = (RecordingPackageResponse)msg.obj;
				if(listResponse.isSuccess()){
					// A refresh throws away earlier pages. Load-more later appends to this same
					// list and then notifies the adapter that is built on it below.
					list = listResponse.getData().getItems();
					// Passes the server's hasMore flag to the list's loading state; failures pass
					// false instead.
					listView.onFinishLoading(listResponse.getData().hasMore());
					adapter = new RecordingPackageAdapter(PackageSearchActivity.this, list);
					listView.setAdapter(adapter);
					// Page 1 has just been loaded, so the next load-more asks for page 2.
					pageNumber = 2;
					// The empty view is set only when no items came back, and cleared otherwise.
					pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
					adapter.setOnItemClickLitener(new RecordingPackageAdapter.OnItemButtonClickLitener() {
						@Override
						public void onItemButton(View view, int position) {
							// The item button opens the package details only when checkLogined
							// returns true.
							if(checkLogined()){
								Intent intent = new Intent(PackageSearchActivity.this, RecordingPackageInfoActivity.class);
								intent.putExtra("pk_id", list.get(position).getPkId());
								intent.putExtra("type", type);
								startActivity(intent);
							}
						}
					});
				}else {
					listView.onFinishLoading(false);
					showErrorToast(listResponse.getMessage());
				}
				break;
			case 3:
				//加载更多
				pullToRefreshView.onRefreshComplete();
	            RecordingPackageResponse listPageResponse = (RecordingPackageResponse)msg.obj;
				if(listPageResponse.isSuccess()){
					List<RecordingPackage> list2 = listPageResponse.getData().getItems();
					// Needs list and adapter from an earlier successful refresh, because this
					// branch appends rather than creates them.
					list.addAll(list2);
					adapter.notifyDataSetChanged();
					listView.onFinishLoading(listPageResponse.getData().hasMore());
					// Raised only on success, so a failed page load retries the same page number
					// next time.
					pageNumber ++;
				}else {
					listView.onFinishLoading(false);
					showErrorToast(listPageResponse.getMessage());
				}
				break;
				
			default:
				// Covers message 5, when the task got no parsed response: it clears both the
				// refresh and the loading state.
				pullToRefreshView.onRefreshComplete();
				listView.onFinishLoading(false);
				showErrorToast();
				break;
			}
		}
	}
	
	//刷新任务
	private class CompanyListGetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			RecordingPackageResponse response = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				map.put("page", "1");
				map.put("search", search);
				
				String data = HttpUtil.getData(map);
				// Joins the base address, the endpoint path chosen in onCreate, and the encoded
				// query built from the map.
				String url2 = "http://api.service.example/api2/" + url + "?" + data;
				String json = HttpUtil.getMsg(url2);
				response = JsonParse.getRecordingPackageResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (response != null) {
				handler.sendMessage(handler.obtainMessage(2, response));
			} else {
				handler.sendEmptyMessage(5);
			}
			// All results go through the handler, so the task returns nothing and onPostExecute
			// adds no work.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}
	}
	
	//加载任务
	private class CompanyListPageGetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			RecordingPackageResponse response = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("userid", getUserID());
				map.put("pagesize", pagesize);
				// pageNumber is read when the task runs, so it reflects the last completed page
				// update.
				map.put("page", pageNumber+"");
				map.put("search", search);
				
				String data = HttpUtil.getData(map);
				String url2 = "http://api.service.example/api2/" + url + "?" + data;
				String json = HttpUtil.getMsg(url2);
				response = JsonParse.getRecordingPackageResponse(json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (response != null) {
				handler.sendMessage(handler.obtainMessage(3, response));
			} else {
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
