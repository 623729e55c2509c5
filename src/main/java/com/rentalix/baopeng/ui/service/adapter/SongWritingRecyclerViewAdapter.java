/*
 * Shows sample works in a RecyclerView cell with name and small image.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.SongWritingMusics;

import java.util.List;

/**
 * 服务详情的作品样例横向列表: 封面、名称
 */
public class SongWritingRecyclerViewAdapter extends ImageItemAdapter<SongWritingMusics> {

	public SongWritingRecyclerViewAdapter(Context context, List<SongWritingMusics> list) {
		super(context, list, R.layout.item_home_base);
	}

	@Override
	protected void bind(ViewHolder holder, SongWritingMusics bean) {
		holder.tv_name.setText(bean.getWmcmName());
		// No image request is made when the sample has no image.
		if (bean.getWmcmImg() != null) {
			showImage(holder, bean.getWmcmImg().getSmall());
		}
	}
}
