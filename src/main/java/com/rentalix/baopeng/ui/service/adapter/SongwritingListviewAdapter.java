package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.SongWritingAttribute;

import java.util.List;

/**
 * 服务详情的属性列表: 名称、内容
 */
public class SongwritingListviewAdapter extends BaseAdapter {
	private Context context;
	private List<SongWritingAttribute> list;

	public SongwritingListviewAdapter(Context context, List<SongWritingAttribute> list) {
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
			view = LayoutInflater.from(context).inflate(R.layout.item_club, null);
		}
		SongWritingAttribute bean = list.get(position);
		((TextView) view.findViewById(R.id.tv_name)).setText(bean.getWmcaName());
		((TextView) view.findViewById(R.id.tv_value)).setText(bean.getWmcaValue());
		return view;
	}
}
