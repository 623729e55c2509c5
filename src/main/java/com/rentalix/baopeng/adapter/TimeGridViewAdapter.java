/*
 * Shows bookable time slots in a grid and lets the user toggle slots in and out of a selection.
 * Each slot's status string picks its look: "2" and "3" get white text on their own frames, and
 * any other value gets black text on the default frame. A tap rewrites statuses in the shared
 * list, redraws the grid and passes the whole list to the registered setOnItemListener. A slot
 * joins the selection only when nothing is selected or a neighbour is selected, and it leaves only
 * when it sits at a list end or next to an unselected slot.
 */
package com.rentalix.baopeng.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.AllowtimeResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;

import java.util.List;

public class TimeGridViewAdapter extends BaseAdapter {
	private BaseActivity mContext;
	private List<AllowtimeResponse.Data.Times> list;
	/**
	 * Set on each tap to 1 when any slot has status "3", and to 0 otherwise. The "1" branch reads
	 * it to decide whether a tap may start a new selection.
	 */
	private int i = 0;

	public TimeGridViewAdapter(BaseActivity context, List<AllowtimeResponse.Data.Times> list) {
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_time, null);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final AllowtimeResponse.Data.Times times = list.get(position);
		holder.tv_time.setText(times.getTimeStr());
		if (times.getStatus().equals("2")) {
			holder.tv_time.setBackgroundResource(R.drawable.yuyue_luyinriqi_frame1);
			holder.tv_time.setTextColor(Color.WHITE);
		} else if (times.getStatus().equals("3")) {
			holder.tv_time.setBackgroundResource(R.drawable.yuyue_luyinriqi_frame3);
			holder.tv_time.setTextColor(Color.WHITE);
		} else {
			holder.tv_time.setBackgroundResource(R.drawable.yuyue_luyinriqi_frame2);
			holder.tv_time.setTextColor(Color.BLACK);
		}

		holder.tv_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The loop variable shadows the field, so the field is written through
				// TimeGridViewAdapter.this.i.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getStatus().equals("3")) {
						TimeGridViewAdapter.this.i = 1;
						break;
					} else {
						TimeGridViewAdapter.this.i = 0;
					}
				}
				// A selected slot stays "3" only when both neighbours exist and are "3". At either
				// end of the list, or next to an unselected slot, it drops to "1". Example with
				// statuses 1,3,3,3,1: tapping position 2 keeps it selected, while tapping position
				// 1 or 3 clears it.
				if (times.getStatus().equals("3")) {
					String afterStatus = null;// 前一个
					String beforStatus = null;// 后一个
					if (position != 0) {
						afterStatus = list.get(position - 1).getStatus();
					}
					if (position != list.size() - 1) {
						beforStatus = list.get(position + 1).getStatus();
					}
					if (afterStatus == null) {
						list.get(position).setStatus("1");
					} else if (beforStatus == null) {
						list.get(position).setStatus("1");
					} else if (!afterStatus.equals("3") || !beforStatus.equals("3")) {
						list.get(position).setStatus("1");
					}
				} else if (times.getStatus().equals("1")) {
					String afterStatus = null;// 前一个
					String beforStatus = null;// 后一个
					if (position != 0) {
						afterStatus = list.get(position - 1).getStatus();
					}
					if (position != list.size() - 1) {
						beforStatus = list.get(position + 1).getStatus();
					}
					// Here i is the field set by the scan above. If no slot is selected, the
					// tapped slot becomes "3" outright; otherwise it joins only when a neighbour
					// is "3". Example with 3,1,1: tapping position 1 selects it, and tapping
					// position 2 leaves it "1".
					if (i == 0) {
						list.get(position).setStatus("3");
					} else {
						if (afterStatus == null && beforStatus.equals("3")) {
							list.get(position).setStatus("3");
						} else if (beforStatus == null && afterStatus.equals("3")) {
							list.get(position).setStatus("3");
						} else {
							if (afterStatus != null) {
								if (afterStatus.equals("3")) {
									list.get(position).setStatus("3");
								}
							}
							if (beforStatus != null) {
								if (beforStatus.equals("3")) {
									list.get(position).setStatus("3");
								}
							}
						}
					}
				}
				// A slot with status "2" matches neither branch and stays unchanged, but the grid
				// still redraws and the listener still fires.
				notifyDataSetChanged();
				// mOnItemListener must be set before the first tap. It receives the same list
				// instance that this adapter changes.
				mOnItemListener.OnItem(arg0,list);
			}
		});
		return view;
	}
	/** 声明接口对象 */
	private setOnItemListener mOnItemListener;

	/** 暴露选择接口 */
	public void setOnItemListener(setOnItemListener onItem) {
		this.mOnItemListener = onItem;
	}

	public static class ViewHolder {

		public TextView tv_time;
	}

	/** 定义时间选择接口 */
	public static interface setOnItemListener {
		/** 选择时间时触发 */
		void OnItem(View v, List<AllowtimeResponse.Data.Times> list);
	}
}
