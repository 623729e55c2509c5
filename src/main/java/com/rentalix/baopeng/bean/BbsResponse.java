/*
 * Wraps all forum sections as a plain list directly under data, without a Data wrapper or paging
 * fields.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 全部版块 (ui.show.BBsActivity) */
public class BbsResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;

	private List<Bbs> data;

	public List<Bbs> getData() {
		return data;
	}

	public void setData(List<Bbs> data) {
		this.data = data;
	}
}
