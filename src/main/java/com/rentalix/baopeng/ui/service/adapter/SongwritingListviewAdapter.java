/*
 * Fills service attribute rows with a name and value in the club row layout.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.View;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.SongWritingAttribute;

import java.util.List;

/**
 * 服务详情的属性列表: 名称、内容
 */
public class SongwritingListviewAdapter extends RowAdapter<SongWritingAttribute> {

	public SongwritingListviewAdapter(Context context, List<SongWritingAttribute> list) {
		super(context, list, R.layout.item_club);
	}

	@Override
	protected void bind(View view, SongWritingAttribute bean, int position) {
		// Both fields are set on every bind, so reused rows never keep old text.
		setText(view, R.id.tv_name, bean.getWmcaName());
		setText(view, R.id.tv_value, bean.getWmcaValue());
	}
}
