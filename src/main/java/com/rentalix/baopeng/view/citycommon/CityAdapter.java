/*
 * Shows each CityBean's city name in a padded TextView row of a RecyclerView and reports row
 * clicks to an optional listener. The list is kept by reference, so sorting it elsewhere, as
 * IndexBar does, changes what is shown after a notify.
 */
package com.rentalix.baopeng.view.citycommon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	private final Context mContext;
	private final List<CityBean> mDatas;
	private OnItemClickLitener mOnItemClickLitener;

	public CityAdapter(Context context, List<CityBean> datas) {
		mContext = context;
		mDatas = datas;
	}

	public void setOnItemClickLitener(OnItemClickLitener listener) {
		mOnItemClickLitener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		TextView tv = new TextView(mContext);
		// Converts 12 dp to pixels: at density 2.0 the padding is 24 px on each side.
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return new ViewHolder(tv);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		((TextView) holder.itemView).setText(mDatas.get(position).getCity());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickLitener != null) {
					// The position is read when the click happens, not captured at bind time, so
					// it stays right after items move. It is NO_POSITION (-1) while the row is no
					// longer bound to an item.
					mOnItemClickLitener.onItemClick(v, holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ViewHolder(View itemView) {
			super(itemView);
		}
	}
}
