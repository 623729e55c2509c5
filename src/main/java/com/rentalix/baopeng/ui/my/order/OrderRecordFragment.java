package com.rentalix.baopeng.ui.my.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Appointinfo;
import com.rentalix.baopeng.bean.AppointinfoResponse;
import com.rentalix.baopeng.ui.my.order.adapter.OrderRecirdListAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;
import com.rentalix.baopeng.view.PagedListView;
import com.rentalix.baopeng.view.PullToRefreshBase;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 录音订单（行点击由适配器打开 OrderMusicDetailsActivity）
 */
public class OrderRecordFragment extends Fragment {

	private View mView, mEmptyLayout;
	private PullToRefreshPagedListView pullToRefreshView;
	private PagedListView listView;
	private List<Appointinfo> list;
	private OrderRecirdListAdapter adapter;
	private int pageNumber = 1;
	private String userid;
	private String pagesize = "30";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pullToRefreshView.onRefreshComplete();
			if (msg.obj == null) {
				listView.onFinishLoading(false);
				return;
			}
			AppointinfoResponse response = (AppointinfoResponse) msg.obj;
			if (!response.isSuccess()) {
				listView.onFinishLoading(false);
				Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1) {
				list = response.getData().getItems();
				adapter = new OrderRecirdListAdapter(getActivity(), list);
				listView.setAdapter(adapter);
				listView.onFinishLoading(response.getData().hasMore());
				pageNumber = 2;
				pullToRefreshView.setEmptyView(list.isEmpty() ? mEmptyLayout : null);
			} else {
				list.addAll(response.getData().getItems());
				adapter.notifyDataSetChanged();
				listView.onFinishLoading(response.getData().hasMore());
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
		pullToRefreshView.setRefreshing();
		load(1);
	}

	// page 为 1 时刷新列表，否则追加
	private void load(final int page) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppointinfoResponse response = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("userid", userid);
					map.put("pagesize", pagesize);
					map.put("page", page + "");
					response = JsonParse.getAppointinfoResponse(HttpUtil.getMsg("http://app.musicstudio.example/api2/appoint/appointlist?" + HttpUtil.getData(map)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(handler.obtainMessage(page == 1 ? 1 : 2, response));
			}
		}).start();
	}
}
