/*
 * Shows videos in a RecyclerView cell with title and small poster.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Vedios;

import java.util.List;

/**
 * 品牌馆视频横向列表: 封面、标题
 */
public class BrandPavilionVideoAdapter extends ImageItemAdapter<Vedios> {

	public BrandPavilionVideoAdapter(Context context, List<Vedios> list) {
		super(context, list, R.layout.item_home_base);
	}

	@Override
	protected void bind(ViewHolder holder, Vedios bean) {
		holder.tv_name.setText(bean.getTitle());
		// Without a poster no image is requested for this cell.
		if (bean.getPoster() != null) {
			showImage(holder, bean.getPoster().getSmall());
		}
	}
}
