/*
 * Shows search results with the same rows and appointment-button flag as
 * ProfessionalRecordingAdapter.
 */
package com.rentalix.baopeng.ui.service.adapter;

import android.content.Context;

import com.rentalix.baopeng.bean.Company;

import java.util.List;

/**
 * 服务页搜索结果: 与录音棚列表同样的行
 */
public class SearchProfessionalRecordingAdapter extends ProfessionalRecordingAdapter {

	public SearchProfessionalRecordingAdapter(Context context, List<Company> list, boolean isAppoint) {
		super(context, list, isAppoint);
	}
}
