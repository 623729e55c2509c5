/*
 * Fills club benefit rows with a name and its value text.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.View;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Attributes;

import java.util.List;

/**
 * 俱乐部权益说明: 名称、内容
 */
public class ClubAdapter extends RowAdapter<Attributes> {

	public ClubAdapter(Context context, List<Attributes> list) {
		super(context, list, R.layout.item_club);
	}

	@Override
	protected void bind(View view, Attributes bean, int position) {
		// Both texts are reset on each bind, so reused rows never show stale values.
		setText(view, R.id.tv_name, bean.getCaName());
		setText(view, R.id.tv_value, bean.getCaValue());
	}
}
