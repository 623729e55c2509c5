/*
 * Category tab strip for a RecyclerView, showing strings with the selected index in blue and
 * reporting taps with their position.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentalix.baopeng.R;

/**
 * 服务大类页签(词曲创作/演奏演唱), 当前选中项标蓝
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ViewHolder> {
	private Context mContext;
	private String[] list;
	private OnItemClickLitener mOnItemClickLitener;
	/**
	 * Defaults to 0, so the first tab is highlighted first.
	 */
	private int currentSelectPosition;

	public SongAdapter(Context context, String[] list) {
		mContext = context;
		this.list = list;
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	/**
	 * This does not redraw; the caller must notify the adapter for the colors to change.
	 */
	public void setCurrentSelectPosition(int currentSelectPosition) {
		this.currentSelectPosition = currentSelectPosition;
	}

	@Override
	public int getItemCount() {
		// The tab count is fixed by the array given at construction.
		return list.length;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_common_list, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		holder.tv_name.setText(list[position]);
		// Each bind sets one of the two colors, so recycled views lose an old highlight.
		holder.tv_name.setTextColor(mContext.getResources().getColor(
				position == currentSelectPosition ? R.color.blue_dark_press_color : R.color.black_color));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickLitener != null) {
					// The position captured at bind time is passed to the listener.
					mOnItemClickLitener.onItemClick(holder.itemView, position);
				}
			}
		});
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tv_name;

		public ViewHolder(View view) {
			super(view);
		}
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
}
