/*
 * Shows training entries as rows with the first photo, the title, the organisation name and the
 * creation time. The row layout it shares also has a button, which this list does not use.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.View;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Training;

import java.util.List;

/**
 * 培训列表: 图片、标题、机构、发布时间
 */
public class TrainingAdapter extends RowAdapter<Training> {

	public TrainingAdapter(Context context, List<Training> list) {
		super(context, list, R.layout.item_professional_recording);
	}

	@Override
	protected void bind(View view, Training bean, int position) {
		// The shared row layout has a button, and it is hidden on every bind so training rows
		// never show it.
		view.findViewById(R.id.tv_button).setVisibility(View.GONE);
		setText(view, R.id.tv_title, bean.getTrainTitle());
		// A training entry without a company shows an empty organisation name.
		setText(view, R.id.tv_name, bean.getCompany() == null ? "" : bean.getCompany().getComName());
		setText(view, R.id.tv_text, bean.getTrainCreattime());
		if (bean.getPhotos() != null && !bean.getPhotos().isEmpty()) {
			showImage(view, bean.getPhotos().get(0).getSmall(), false);
		}
	}
}
