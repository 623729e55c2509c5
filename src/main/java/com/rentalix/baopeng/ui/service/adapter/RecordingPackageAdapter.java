/*
 * Fills package rows with title, company name, price and a buy button.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.View;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.RecordingPackage;

import java.util.List;

/**
 * 录音/MV套餐列表: 图片、标题、机构、价格和"购买"按钮
 */
public class RecordingPackageAdapter extends ButtonRowAdapter<RecordingPackage> {

	public RecordingPackageAdapter(Context context, List<RecordingPackage> list) {
		super(context, list);
	}

	@Override
	protected void bind(View view, RecordingPackage bean, int position) {
		setText(view, R.id.tv_title, bean.getPkTitle());
		// A package without a company shows an empty company name instead of failing.
		setText(view, R.id.tv_name, bean.getCompany() == null ? "" : bean.getCompany().getComName());
		// Prefixes the yuan sign to the price, so 300 shows as ￥300.
		setText(view, R.id.tv_text, "￥" + bean.getPkPrice());
		if (bean.getPkImg() != null) {
			showImage(view, bean.getPkImg().getSmall(), false);
		}
		// Every row's buy button reports its position through the ButtonRowAdapter listener.
		setButton(view, "购买", position);
	}
}
