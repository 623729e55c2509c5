/*
 * Binds a list of WorkShowBean entries to rows of the listview_music_item layout, with each row
 * showing a bean's song and singer in two text views. Rows are recycled through a ViewHolder kept
 * in the view's tag, so the two findViewById lookups run only when a row is first inflated.
 */
package com.rentalix.baopeng.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.ui.common.BaseActivity;

import java.util.List;

public class ItemListAdapter extends BaseAdapter {
	private BaseActivity mContext;
	private List<WorkShowBean> list;

	public ItemListAdapter(BaseActivity context, List<WorkShowBean> list) {
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean, so callers that need the data read the
		// list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the inflater applies no parent layout params to the
			// row's root.
			view = LayoutInflater.from(mContext).inflate(R.layout.listview_music_item, null);
			holder.music_name = (TextView) view.findViewById(R.id.music_name);
			holder.music_song = (TextView) view.findViewById(R.id.music_song);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final WorkShowBean bean = list.get(position);

		holder.music_name.setText(bean.getSong());
		holder.music_song.setText(bean.getSinger());

		return view;
	}

	public static class ViewHolder {

		public TextView music_name;
		public TextView music_song;
	}
}
