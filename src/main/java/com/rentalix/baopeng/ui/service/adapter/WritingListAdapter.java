/*
 * Lists service categories, binding only each category's name into a common single-text row.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.View;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.PalyedType;

import java.util.List;

/**
 * 服务分类列表(分类名)
 */
public class WritingListAdapter extends RowAdapter<PalyedType> {

	public WritingListAdapter(Context context, List<PalyedType> list) {
		super(context, list, R.layout.item_common_list);
	}

	@Override
	protected void bind(View view, PalyedType bean, int position) {
		setText(view, R.id.tv_name, bean.getWmctName());
	}
}
