/*
 * Lists maps in a simple row, showing only the value under "name".
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.View;

import com.rentalix.baopeng.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 通用选择列表: 每项是含 id、name 的 Map, 显示 name
 */
public class CommonListAdapter extends RowAdapter<Map<String, String>> {

	public CommonListAdapter(Context context, ArrayList<Map<String, String>> list) {
		super(context, list, R.layout.item_common_list);
	}

	@Override
	protected void bind(View view, Map<String, String> bean, int position) {
		// A map with no "name" entry shows null text, and the "id" entry is not used here.
		setText(view, R.id.tv_name, bean.get("name"));
	}
}
