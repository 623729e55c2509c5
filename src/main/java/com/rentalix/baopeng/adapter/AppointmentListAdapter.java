package com.rentalix.baopeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.CouponsBean;

import java.util.List;

/**
 * 预约优惠券列表: 名称、有效期、减免金额
 */
public class AppointmentListAdapter extends BaseAdapter {
	private Context mContext;
	private List<CouponsBean> list;

	public AppointmentListAdapter(Context context, List<CouponsBean> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_consumption_detail, null);
		}
		CouponsBean bean = list.get(position);
		((TextView) view.findViewById(R.id.type)).setText(bean.getCouTitle());
		((TextView) view.findViewById(R.id.time)).setText("有效期：" + bean.getValidTime());
		((TextView) view.findViewById(R.id.money)).setText("￥" + bean.getReduMoney());
		return view;
	}
}
