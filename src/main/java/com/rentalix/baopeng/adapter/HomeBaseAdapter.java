/*
 * Binds a list of users to grid cells showing a name and an avatar; RowAdapter handles inflation
 * and reuse and calls bind for each position.
 */
package com.rentalix.baopeng.adapter;

import android.content.Context;
import android.view.View;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.ui.service.adapter.RowAdapter;

import java.util.List;

/**
 * 企业介绍页的录音师/专家宫格: 头像、名字
 */
public class HomeBaseAdapter extends RowAdapter<User> {

	// type: 调用方只传1 (头像+名字)
	public HomeBaseAdapter(List<User> list, Context context, int type) {
		super(context, list, R.layout.item_home_base);
	}

	@Override
	protected void bind(View view, User bean, int position) {
		setText(view, R.id.tv_name, bean.getName());
		// Users without an avatar object skip showImage, so the cell's image view is left
		// unchanged for them.
		if (bean.getAvatar() != null) {
			showImage(view, bean.getAvatar().getSmall(), true);
		}
	}
}
