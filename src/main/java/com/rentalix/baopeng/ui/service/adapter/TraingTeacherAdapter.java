/*
 * Fills a horizontal list of mentors with each entry's name and small avatar, using the shared
 * home item layout.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Mentor2;

import java.util.List;

/**
 * 培训导师/学员横向列表: 头像、名字
 */
public class TraingTeacherAdapter extends ImageItemAdapter<Mentor2> {

	public TraingTeacherAdapter(Context context, List<Mentor2> list) {
		super(context, list, R.layout.item_home_base);
	}

	@Override
	protected void bind(ViewHolder holder, Mentor2 bean) {
		holder.tv_name.setText(bean.getTtName());
		// An entry without an avatar skips the image load and shows only the name.
		if (bean.getTtAvatar() != null) {
			showImage(holder, bean.getTtAvatar().getSmall());
		}
	}
}
