/*
 * Lists the user's music service orders through the shared paging fragment and opens the service
 * order details for a tapped row by passing its order id.
 */
package com.rentalix.baopeng.ui.my.order;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.rentalix.baopeng.bean.ServiceOrder;
import com.rentalix.baopeng.bean.ServiceOrderResponse;
import com.rentalix.baopeng.ui.my.order.adapter.ServiceOrderListAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.util.List;

/**
 * 音乐服务订单（买家），行点击打开 ServiceOrderDetailsActivity
 */
public class OrderMusicFragment extends OrderListFragment<ServiceOrder, ServiceOrderResponse> {

	@Override
	ServiceOrderResponse fetch(String query) {
		// The response JSON is parsed by JsonParse into the typed response the handler checks.
		return JsonParse.getServiceOrderResponse(HttpUtil.getMsg("http://app.orders-api.example/api2/User/wmc_order_list?" + query));
	}

	@Override
	List<ServiceOrder> items(ServiceOrderResponse response) {
		// Items and the has-more flag both come from the response's data object.
		return response.getData().getItems();
	}

	@Override
	boolean hasMore(ServiceOrderResponse response) {
		return response.getData().hasMore();
	}

	@Override
	BaseAdapter newAdapter(List<ServiceOrder> list) {
		return new ServiceOrderListAdapter(getActivity(), list);
	}

	@Override
	void initList() {
		// Set in initList so the listener is in place before the first page is loaded.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ServiceOrderDetailsActivity.class);
				// The click position is taken as one past the list index, so the first order is at
				// position 1.
				intent.putExtra("wo_id", list.get(position - 1).getWoId());
				startActivity(intent);
			}
		});
	}
}
