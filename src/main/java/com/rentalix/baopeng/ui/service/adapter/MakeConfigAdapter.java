/*
 * Lists post-production options by name in the common row layout.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.View;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.MakeConfig;

import java.util.List;

/**
 * 后期制作选项列表
 */
public class MakeConfigAdapter extends RowAdapter<MakeConfig> {

	public MakeConfigAdapter(Context context, List<MakeConfig> list) {
		super(context, list, R.layout.item_common_list);
	}

	@Override
	protected void bind(View view, MakeConfig bean, int position) {
		// Only the option's name is shown.
		setText(view, R.id.tv_name, bean.getName());
	}
}
