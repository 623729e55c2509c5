/*
 * Drop-down list of plain strings where the checked position is drawn in blue and the rest in
 * black.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalix.baopeng.R;

import java.util.List;

/**
 * 下拉筛选列表(城市/全部机构、我的收藏), 选中项标蓝
 */
public class GirdDropDownAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	/**
	 * Starts at 0, so the first item shows as selected until setCheckItem is called.
	 */
	private int checkItemPosition = 0;

	public GirdDropDownAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Redraws the list at once, so the old and new items change color together.
	 */
	public void setCheckItem(int position) {
		checkItemPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
			// Rows are inflated once and then reused as the list hands back old views.
			view = LayoutInflater.from(context).inflate(R.layout.item_common_list, null);
		}
		TextView text = (TextView) view.findViewById(R.id.tv_name);
		text.setText(list.get(position));
		// The color is set on both branches, so a reused row that was selected does not stay blue.
		text.setTextColor(context.getResources().getColor(
				position == checkItemPosition ? R.color.blue_dark_press_color : R.color.black_color));
		return view;
	}
}
