package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.MakeConfig;

import java.util.List;

/**
 * 后期制作选项列表
 */
public class MakeConfigAdapter extends BaseAdapter {
	private Context context;
	private List<MakeConfig> list;

	public MakeConfigAdapter(Context context, List<MakeConfig> list) {
		this.context = context;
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
			view = LayoutInflater.from(context).inflate(R.layout.item_common_list, null);
		}
		((TextView) view.findViewById(R.id.tv_name)).setText(list.get(position).getName());
		return view;
	}
}
