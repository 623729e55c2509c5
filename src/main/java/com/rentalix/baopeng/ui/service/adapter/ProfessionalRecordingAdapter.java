/*
 * Fills recording studio rows with name, address, phone and first poster, and shows the
 * appointment button only when isAppoint is set.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;
import android.view.View;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.Company;

import java.util.List;

/**
 * 录音棚/机构列表: 图片、名称、地址、电话; isAppoint 为 true 时显示"预约"按钮
 */
public class ProfessionalRecordingAdapter extends ButtonRowAdapter<Company> {
	/**
	 * Fixed at construction and applied to every row.
	 */
	private boolean isAppoint;

	public ProfessionalRecordingAdapter(Context context, List<Company> list, boolean isAppoint) {
		super(context, list);
		this.isAppoint = isAppoint;
	}

	@Override
	protected void bind(View view, Company bean, int position) {
		setText(view, R.id.tv_title, bean.getComName());
		setText(view, R.id.tv_name, bean.getAddress());
		setText(view, R.id.tv_text, bean.getTelephone());
		// Only the first poster is shown, and null or empty skips it.
		if (bean.getPoster() != null && !bean.getPoster().isEmpty()) {
			showImage(view, bean.getPoster().get(0).getSmall(), false);
		}
		// The button is wired on every bind even when hidden, so a hidden button never gets a tap.
		setButton(view, "预约", position).setVisibility(isAppoint ? View.VISIBLE : View.GONE);
	}
}
