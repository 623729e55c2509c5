/*
 * Fills a grid cell with a training's title and the small version of its first photo.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.View;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Training;

import java.util.List;

/**
 * 品牌馆培训宫格: 图片、标题
 */
public class BrandPavilionTrainsAdapter extends RowAdapter<Training> {

	public BrandPavilionTrainsAdapter(Context context, List<Training> list) {
		super(context, list, R.layout.item_home_base);
	}

	@Override
	protected void bind(View view, Training bean, int position) {
		setText(view, R.id.tv_name, bean.getTrainTitle());
		// Only the first photo is shown, and a null or empty photo list skips the image.
		if (bean.getPhotos() != null && !bean.getPhotos().isEmpty()) {
			showImage(view, bean.getPhotos().get(0).getSmall(), false);
		}
	}
}
