/*
 * Lists recording appointments through the shared paging fragment, with each row's click handled
 * inside its adapter rather than here.
 */
package com.rentalix.baopeng.ui.my.order;

import android.widget.BaseAdapter;

import com.rentalix.baopeng.bean.Appointinfo;
import com.rentalix.baopeng.bean.AppointinfoResponse;
import com.rentalix.baopeng.ui.my.order.adapter.OrderRecirdListAdapter;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.util.List;

/**
 * 录音订单（行点击由适配器打开 OrderMusicDetailsActivity）
 */
public class OrderRecordFragment extends OrderListFragment<Appointinfo, AppointinfoResponse> {

	@Override
	AppointinfoResponse fetch(String query) {
		// The query string carries userid, pagesize and page as built by the base class.
		return JsonParse.getAppointinfoResponse(HttpUtil.getMsg("http://app.musicstudio.example/api2/appoint/appointlist?" + query));
	}

	@Override
	List<Appointinfo> items(AppointinfoResponse response) {
		return response.getData().getItems();
	}

	@Override
	boolean hasMore(AppointinfoResponse response) {
		// This flag decides whether the list keeps asking for further pages.
		return response.getData().hasMore();
	}

	@Override
	BaseAdapter newAdapter(List<Appointinfo> list) {
		return new OrderRecirdListAdapter(getActivity(), list);
	}
}
