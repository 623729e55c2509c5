/*
 * Fills a grid cell with a company's name and small square logo.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.View;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Company;

import java.util.List;

/**
 * 品牌馆企业宫格: 标志、企业名
 */
public class BrandPavilionAdapter extends RowAdapter<Company> {

	public BrandPavilionAdapter(Context context, List<Company> list) {
		super(context, list, R.layout.item_home_base);
	}

	@Override
	protected void bind(View view, Company bean, int position) {
		setText(view, R.id.tv_name, bean.getComName());
		// With no logo the cell's image view is left as it was, which can be an image from a
		// reused view.
		if (bean.getLogo() != null) {
			showImage(view, bean.getLogo().getSmall(), false);
		}
	}
}
