/*
 * Lists music style names from a string array in the common row layout.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalix.baopeng.R;

/**
 * 音乐风格列表
 */
public class MusicStyleAdapter extends BaseAdapter {
	private Context context;
	/**
	 * A null array makes getCount throw, so callers pass at least an empty array.
	 */
	private String[] list;

	public MusicStyleAdapter(Context context, String[] list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The count tracks the array length, so adding an item means passing a new array.
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Rows are inflated only when no view is offered for reuse.
			view = LayoutInflater.from(context).inflate(R.layout.item_common_list, null);
		}
		((TextView) view.findViewById(R.id.tv_name)).setText(list[position]);
		return view;
	}
}
