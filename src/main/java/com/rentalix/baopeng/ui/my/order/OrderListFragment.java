/*
 * Drives a paged, pull-to-refresh order list whose subclasses supply the request, the item
 * extraction, the has-more flag and the adapter. load runs the request on a new thread and posts
 * the parsed response to the handler, where message code 1 replaces the list with a new adapter
 * and code 2 appends to it. Pull-down and the first load request page 1, while scrolling to the
 * end requests pageNumber. The fragment's arguments must carry a "userid" string.
 */
package com.rentalix.baopeng.ui.my.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单分页列表: 下拉刷新、上拉加载更多; 子类给出请求和适配器
 */
abstract class OrderListFragment<T, P extends BaseResponse> extends Fragment {

	private View mView, mEmptyLayout;
	private PullToRefreshPagedListView pullToRefreshView;
	PagedListView listView;
	List<T> list;
	private BaseAdapter adapter;
	/**
	 * Next page for load-more: reset to 2 after page 1 arrives and raised by one after each
	 * appended page, so a first page with more data leads to page 2, then 3.
	 */
	private int pageNumber = 1;
	private String userid;
	/**
	 * Kept as a string because it goes straight into the request parameter map.
	 */
	private String pagesize = "30";

	// query 为 userid、pagesize、page 的表单串
	abstract P fetch(String query);

	abstract List<T> items(P response);

	abstract boolean hasMore(P response);

	abstract BaseAdapter newAdapter(List<T> list);

	// 首次加载前设置列表 (如行点击)
	void initList() {
	}

	/**
	 * Runs the end of each load back on the handler's thread, so the list and adapter are only
	 * touched here and not on the worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// A detached fragment has no activity, so the result is dropped before any view is
			// touched.
			if (getActivity() == null) {
				return;
			}
			pullToRefreshView.onRefreshComplete();
			// A null object means fetch threw on the worker thread; loading stops without a
			// message.
			if (msg.obj == null) {
				listView.onFinishLoading(false);
				return;
			}
			P response = (P) msg.obj;
			if (!response.isSuccess()) {
				listView.onFinishLoading(false);
				Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				// A refresh swaps in a new list and adapter, so later appends go to this list
				// object.
				list = items(response);
				adapter = newAdapter(list);
				listView.setAdapter(adapter);
				listView.onFinishLoading(hasMore(response));
				pageNumber = 2;
				// The empty layout is shown only when page 1 comes back with no items and is
				// removed otherwise.
				pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
			} else {
				// Appending relies on list and adapter from an earlier page 1, which the first
				// load always requests.
				list.addAll(items(response));
				adapter.notifyDataSetChanged();
				listView.onFinishLoading(hasMore(response));
				pageNumber++;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.layout_listview, null);
		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userid = getArguments().getString("userid");
		pullToRefreshView = (PullToRefreshPagedListView) mView.findViewById(R.id.listview);
		listView = pullToRefreshView.getRefreshableView();
		mEmptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.listview_empty2, null);
		listView.setOnLoadMoreListener(new PagedListView.OnLoadMoreListener() {
			@Override
			public void onLoadMoreItems() {
				load(pageNumber);
			}
		});
		pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				load(1);
			}

			@Override
			public void onPullUpToRefresh() {
			}
		});
		initList();
		// The refresh indicator is shown by hand because the first load is started directly, not
		// by a pull.
		pullToRefreshView.setRefreshing();
		load(1);
	}

	// page 为 1 时刷新列表，否则追加
	private void load(final int page) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				P response = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", userid);
					map.put("pagesize", pagesize);
					map.put("page", page + "");
					// HttpUtil.getData turns the map into the query string, and any failure leaves
					// response null for the handler.
					response = fetch(HttpUtil.getData(map));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Page 1 is sent as code 1 (replace) and any other page as code 2 (append).
				handler.sendMessage(handler.obtainMessage(page == 1 ? 1 : 2, response));
			}
		}).start();
	}
}
