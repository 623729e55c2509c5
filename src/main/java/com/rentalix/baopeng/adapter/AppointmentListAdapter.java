/*
 * Shows each coupon as one row, reusing the consumption-detail row layout; the base RowAdapter
 * inflates and recycles rows and calls bind for each position.
 */
package com.rentalix.baopeng.adapter;

import android.content.Context;
import android.view.View;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.CouponsBean;
import com.rentalix.baopeng.ui.service.adapter.RowAdapter;

import java.util.List;

/**
 * 预约优惠券列表: 名称、有效期、减免金额
 */
public class AppointmentListAdapter extends RowAdapter<CouponsBean> {

	public AppointmentListAdapter(Context context, List<CouponsBean> list) {
		super(context, list, R.layout.item_consumption_detail);
	}

	@Override
	protected void bind(View view, CouponsBean bean, int position) {
		// Title, validity and reduction amount fill the type, time and money views; a null value
		// in either prefixed label is joined in as the text "null".
		setText(view, R.id.type, bean.getCouTitle());
		setText(view, R.id.time, "有效期：" + bean.getValidTime());
		setText(view, R.id.money, "￥" + bean.getReduMoney());
	}
}
