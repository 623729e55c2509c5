/*
 * Searches companies by a typed keyword and shows them in a pull-to-refresh list that loads more
 * pages on demand. A search click or a pull-down starts a background task that requests page 1,
 * and the load-more callback starts another task that requests the current pageNumber. Each task
 * posts its parsed response to the handler on the main thread. The handler either replaces the
 * list and adapter (what 2) or appends to them (what 3). A failed request or parse posts what 5,
 * which the default branch handles. The keyword is stored only on an accepted search click and is
 * reused by every later refresh and page request.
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
import com.rentalix.baopeng.ui.service.adapter.ProfessionalRecordingAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanySearchActivity extends BaseActivity implements View.OnClickListener{

	private List<Company> list; //专业录音列表
	/**
	 * Page size sent with every request. It is kept as a string because it goes straight into the
	 * query map.
	 */
	private String pagesize = "30";
	/**
	 * Next page to request on load-more. A page-1 load sets it to 2, and each appended page adds
	 * one, so after pages 1 and 2 it holds 3.
	 */
	private int pageNumber = 1;
	private EditText search_text;
	private PullToRefreshPagedListView pullToRefreshView;//专业录音列表
	private PagedListView listView;
	private ProfessionalRecordingAdapter adapter;
	private View mEmptyLayout;
	private MyHandler handler = new MyHandler(this);
	/**
	 * Keyword captured on the last accepted search click. It stays null until the first one.
	 */
	private String search;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_search);
		BackButtonListener();
		// The layout must be set before initUI looks up views, and initUI must run before
		// initListener, because the listeners attach to the views that initUI stores.
		initUI();
		initListener();
	}
	
	private class MyHandler extends Handler{
		private WeakReference<Context> reference;
		
		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}
		
		@Override
		public void handleMessage(Message msg) {
			CompanySearchActivity activity = CompanySearchActivity.this;
			switch (msg.what) {
			// Page-1 result. It replaces the whole list and builds a fresh adapter, so earlier
			// search results are discarded.
			case 2:
				activity.pullToRefreshView.onRefreshComplete();
				CompanyResponse cr = (CompanyResponse)msg.obj;
				if(cr.isSuccess()){
					activity.list = cr.getData().getItems();
					//设置分页请求
					activity.listView.onFinishLoading(cr.getData().hasMore());
					activity.adapter = new ProfessionalRecordingAdapter(activity, activity.list, true);
					activity.listView.setAdapter(activity.adapter);
					// Page 1 is now shown, so the next load-more asks for page 2.
					activity.pageNumber = 2;
					// Shows the empty layout only when this result has no items.
					activity.pullToRefreshView.setEmptyView(activity.list.isEmpty() ? activity.mEmptyLayout : null);
					// The button position indexes the list directly, with no offset, unlike the
					// row click below. Booking opens only when checkLogined passes.
					activity.adapter.setOnItemClickLitener(new ProfessionalRecordingAdapter.OnItemButtonClickLitener() {
						@Override
						public void onItemButton(View view, int position) {
							//点击预约直接进行预约
							if(activity.checkLogined()){
								Intent it = new Intent(activity, AppointmentMusicActivity.class);
								it.putExtra("title", "专业录音");
								it.putExtra("name", activity.list.get(position).getComName());
								it.putExtra("id", activity.list.get(position).getComid());
								activity.startActivity(it);
							}
						}
					});
				}else{
					//设置分页请求
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(cr.getMessage());
				}
				break;
			// Next-page result. It appends to the list and adapter created by a page-1 result, so
			// it depends on one having arrived first.
			case 3:
				activity.pullToRefreshView.onRefreshComplete();
				cr = (CompanyResponse)msg.obj;
				if(cr.isSuccess()){
					List<Company> list = cr.getData().getItems();
					activity.list.addAll(list);
					activity.adapter.notifyDataSetChanged();
					activity.listView.onFinishLoading(cr.getData().hasMore());
					// Advanced only after a successful append, so a failed page is requested again
					// on the next load-more.
					activity.pageNumber++;
				}else{
					//设置分页请求
					activity.listView.onFinishLoading(false);
					activity.showErrorToast(cr.getMessage());
				}
				break;
			// Reached by what 5, which either task posts when the request or parsing yields no
			// response. It ends both loading indicators.
			default:
				activity.pullToRefreshView.onRefreshComplete();
				activity.listView.onFinishLoading(false);
				activity.showErrorToast();
				break;
			}
		}
	}
	
	private void initUI() {
		((Button) findViewById(R.id.sousou)).setOnClickListener(this);
		search_text = (EditText) findViewById(R.id.search);
		pullToRefreshView = ((PullToRefreshPagedListView) findViewById(R.id.listview));
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(this).inflate(R.layout.listview_empty, null);
		// Empty layout shown before any search has run.
		pullToRefreshView.setEmptyView(mEmptyLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sousou:
			// Blank input shows a toast and sends no request, and the previous keyword is kept.
			if (TextUtils.isEmpty(search_text.getText().toString())) {
				showErrorToast("搜索内容不能为空");
			} else {
				search = search_text.getText().toString();
				refresh();
			}
			break;
		default:
			break;
		}
	}
	
	private void initListener() {
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				//下一页
				new CompanyListPageGetDataTask().execute();
			}
		});

		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				//更新
				new CompanyListGetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh() {
			}

		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent it = new Intent(CompanySearchActivity.this,
						ProfessionalRecordingInfoActivity.class);
				// Subtracts one from the position before indexing, so position 1 opens list item
				// 0.
				it.putExtra("comid", list.get(position - 1).getComid());
				startActivity(it);
			}
		});
	}
	
	private void refresh() {
		// Shows the refresh indicator. The task does the loading, and the handler's
		// onRefreshComplete call hides the indicator again.
		pullToRefreshView.setRefreshing();
		new CompanyListGetDataTask().execute();
	}
	
	//下拉刷新
	private class CompanyListGetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			String msg = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", getUserID());
			map.put("pagesize", pagesize);
			// Always page 1, whatever pageNumber holds.
			map.put("page", "1");
			map.put("search", search);
			CompanyResponse cr = null;
			try {
				// Blocking network call followed by parsing. Any exception leaves cr null.
				msg = HttpUtil.getMsg("http://app.music-service.example/api2/Company/company_list?" + HttpUtil.getData(map));
				cr = JsonParse.getCompanyResponse(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null response sends what 5, so the handler ends loading and shows a generic error.
			if(cr!=null){
				handler.sendMessage(handler.obtainMessage(2,cr));
			}else{
				handler.sendEmptyMessage(5);
			}
			// Results reach the UI only through the handler. onPostExecute adds nothing beyond the
			// base call.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}
	}
	
	//下一页
	private class CompanyListPageGetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			String msg = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", getUserID());
			map.put("pagesize", pagesize);
			// pageNumber is read here on the background thread and changed only by the handler
			// after an append.
			map.put("page", pageNumber+"");
			map.put("search", search);
			CompanyResponse cr = null;
			try {
				msg = HttpUtil.getMsg("http://app.music-service.example/api2/Company/company_list?" + HttpUtil.getData(map));
				cr = JsonParse.getCompanyResponse(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(cr!=null){
				handler.sendMessage(handler.obtainMessage(3,cr));
			}else{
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
