/*
 * Shows one category's song-writing services in a pull-to-refresh list with paging, driven by the
 * type and wmct_id fragment arguments. Type "5" selects one list endpoint and any other type
 * selects another, and both replies are parsed the same way. The first load and each pull-down
 * request page 1, and the handler then replaces the list and adapter. Load-more requests
 * pageNumber, and the handler appends the results. A failed request or parse posts what 1, which
 * the default branch turns into a toast. Row clicks open the service details, and a row's button
 * opens the immediate-order screen.
 */
package com.rentalix.baopeng.ui.service;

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
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.SongWriting;
import com.rentalix.baopeng.bean.SongWritingResponse;
import com.rentalix.baopeng.ui.service.adapter.SonwritingAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailsFragment extends Fragment {

	private String pagesize = "30";
	/**
	 * Next page for load-more. It is reset to 2 by each page-1 result and advanced after each
	 * successful append.
	 */
	private int pageNumber = 1;
	private MyHandler handler = new MyHandler(getActivity());
	private List<SongWriting> list;
	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	private SonwritingAdapter adapter;
	/**
	 * Taken from the arguments. It picks the endpoint and is passed on to the detail screen.
	 */
	private String type;
	private String wmct_id;
	private View mView;
	/**
	 * Path appended to the API base for both tasks, chosen once from type.
	 */
	private String url;
	private Context context;
	private View mEmptyLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_listview, null);
		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments must contain type, because equals is called on it directly.
		type = getArguments().getString("type");
		wmct_id = getArguments().getString("wmct_id");
		// Only the exact string "5" selects the first endpoint; every other value, such as "3",
		// selects the second.
		if (type.equals("5")) {
			url = "Wmc/getWmcList";
		} else {
			url = "Play/played_service_list";
		}
		// onCreateView has already set mView by now, and initUI starts the first load, so it runs
		// before initListener attaches the listeners.
		initUI();
		initListener();// 添加分页监听
	}

	private void initUI() {
		pullToRefreshView = ((PullToRefreshPagedListView) mView
				.findViewById(R.id.listview));
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_empty, null);
		pullToRefreshView.setEmptyView(mEmptyLayout);
		// The first page is requested here, as soon as the views are found.
		refresh();// 刷新
	}

	private class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			DetailsFragment activity = DetailsFragment.this;
			// Ignores results that arrive after the fragment is no longer attached to an activity.
			if (activity.getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// Page-1 result. The list is replaced and a new adapter is set, so earlier pages are
			// discarded.
			case 2:
				//刷新
				activity.pullToRefreshView.onRefreshComplete();
				SongWritingResponse cr = (SongWritingResponse) msg.obj;
				if (cr.isSuccess()) {
					// Replaces the list; later appends add to this instance.
					activity.list = cr.getData().getItems();
					// 设置分页请求
					activity.listView.onFinishLoading(cr.getData().hasMore());
					activity.adapter = new SonwritingAdapter(activity.getActivity(),
							activity.list,
							1);
					//立即下单
					activity.adapter.setOnItemClickLitener(new SonwritingAdapter.OnItemButtonClickLitener() {
						
						@Override
						public void onItemButton(View view, int position) {
							Intent it = new Intent(activity.getActivity(),OrderImmediatelyActivity.class);
							// Uses the adapter position as given, while row clicks below subtract
							// one.
							it.putExtra("wmc_id", activity.list.get(position).getWmcId());
							activity.startActivity(it);
						}
					});
					activity.listView.setAdapter(activity.adapter);
					// After page 1, the next load-more asks for page 2.
					activity.pageNumber = 2;
					activity.pullToRefreshView.setEmptyView(activity.list
							.isEmpty() ? activity.mEmptyLayout : null);
				} else {
					// 设置分页请求
					activity.listView.onFinishLoading(false);
				}
				break;
			// Append case. It relies on a page-1 result having created the list and adapter.
			case 3:
				//分页加载
				activity.pullToRefreshView.onRefreshComplete();
				cr = (SongWritingResponse) msg.obj;
				if (cr.isSuccess()) {
					List<SongWriting> list = cr.getData().getItems();
					// New items go onto the shared list, and notifyDataSetChanged redraws them
					// without replacing the adapter.
					activity.list.addAll(list);
					activity.adapter.notifyDataSetChanged();
					activity.listView.onFinishLoading(cr.getData().hasMore());
					activity.pageNumber++;
				} else {
					activity.listView.onFinishLoading(false);
				}
				break;
			// Reached by what 1 from either task. It stops both indicators and shows a toast.
			default:
				//数据异常
				activity.pullToRefreshView.onRefreshComplete();
				activity.listView.onFinishLoading(false);
				Toast.makeText(activity.getActivity(), "数据异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	private void initListener() {
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				// 下一页
				new CompanyListPageGetDataTask().execute();
			}
		});

		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				// 更新
				new CompanyListGetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh() {
			}

		});

		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//列表详情
				Intent it = new Intent(getActivity(),
						SongWritingInfoActivity.class);
				// The position is offset by one, so position 1 opens list item 0.
				it.putExtra("wmc_id", list.get(position - 1).getWmcId());
				// Forwards the same type that chose the endpoint.
				it.putExtra("type", type);
				startActivity(it);
			}
		});
	}
	
	private void refresh() {
		pullToRefreshView.setRefreshing();
		new CompanyListGetDataTask().execute();
	}

	// 下拉刷新
	private class CompanyListGetDataTask extends
			AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			String msg = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("pagesize", pagesize);
			// Always page 1, whatever pageNumber holds.
			map.put("page", "1");
			// Category id from the arguments, the same on every page.
			map.put("wmct_id", wmct_id);
			SongWritingResponse cr = null;
			try {
				// Blocking call to the endpoint chosen from type, followed by parsing. Any
				// exception leaves cr null.
				msg = HttpUtil.getMsg("http://app.music-service.example/api2/"
						+ url + "?"
						+ HttpUtil.getData(map));
				cr = JsonParse.getSongWritingResponse(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cr != null) {
				handler.sendMessage(handler.obtainMessage(2, cr));
			} else {
				// what 1 matches no case, so the handler's default branch shows the error.
				handler.sendEmptyMessage(1);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}
	}

	// 下一页
	private class CompanyListPageGetDataTask extends
			AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			String msg = null;
			Map<String, String> map = new HashMap<String, String>();
			map.put("pagesize", pagesize);
			// pageNumber is read on the background thread and changed only by the handler after a
			// successful append.
			map.put("page", pageNumber + "");
			map.put("wmct_id", wmct_id);

			SongWritingResponse cr = null;
			try {
				msg = HttpUtil.getMsg("http://app.music-service.example/api2/"
						+ url + "?"
						+ HttpUtil.getData(map));
				cr = JsonParse.getSongWritingResponse(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cr != null) {
				handler.sendMessage(handler.obtainMessage(3, cr));
			} else {
				handler.sendEmptyMessage(1);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}
	}
}
