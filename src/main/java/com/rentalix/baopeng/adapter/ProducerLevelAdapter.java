/*
 * Lists ProducerLevel entries, each row showing the level name and its hourly fee. Rows are
 * recycled through a ViewHolder stored in the view's tag.
 */
package com.rentalix.baopeng.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.ProducerLevel;
import com.rentalix.baopeng.ui.common.BaseActivity;

import java.util.List;

public class ProducerLevelAdapter extends BaseAdapter {
	private BaseActivity mContext;
	private List<ProducerLevel> list;

	public ProducerLevelAdapter(BaseActivity context, List<ProducerLevel> list) {
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ProducerLevel at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookup happen only for a new row. A recycled row reuses its holder
		// and only has its text rebound.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_producerlevel, null);
			
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.money = (TextView) view.findViewById(R.id.money);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final ProducerLevel bean = list.get(position);
		
		holder.name.setText(bean.getName());
		// Builds the fee label, for example a money of 200 shows as 收费：200元/小时.
		holder.money.setText("收费："+bean.getMoney()+"元/小时");
		return view;
	}

	public static class ViewHolder {

		public TextView name,money;
	}
}
