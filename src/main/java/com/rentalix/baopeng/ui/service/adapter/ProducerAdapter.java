/*
 * Lists producers with name and round small avatar.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.View;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.User;

import java.util.List;

/**
 * 制作人/监制列表: 头像、名字
 */
public class ProducerAdapter extends RowAdapter<User> {

	public ProducerAdapter(Context context, List<User> list) {
		super(context, list, R.layout.item_home_base);
	}

	@Override
	protected void bind(View view, User bean, int position) {
		setText(view, R.id.tv_name, bean.getName());
		if (bean.getAvatar() != null) {
			// true selects the circular display options in RowAdapter.showImage.
			showImage(view, bean.getAvatar().getSmall(), true);
		}
	}
}
