/*
 * Shows mentors in a RecyclerView cell with name and small avatar.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Mentor;

import java.util.List;

/**
 * 俱乐部导师/学员横向列表: 头像、名字
 */
public class ClubTeacherAdapter extends ImageItemAdapter<Mentor> {

	public ClubTeacherAdapter(Context context, List<Mentor> list) {
		super(context, list, R.layout.item_home_base);
	}

	@Override
	protected void bind(ViewHolder holder, Mentor bean) {
		holder.tv_name.setText(bean.getCjName());
		// A mentor without an avatar gets no image request.
		if (bean.getCjAvatar() != null) {
			showImage(holder, bean.getCjAvatar().getSmall());
		}
	}
}
