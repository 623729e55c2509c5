/*
 * Wraps a BrandPavilionInfo payload, a type taken from the activity package, on top of the
 * inherited BaseResponse fields.
 */
package com.rentalix.baopeng.bean;

import com.rentalix.baopeng.activity.BrandPavilionInfo;

public class BrandPavilionInfoResponse extends BaseResponse {

	private BrandPavilionInfo data;

	public BrandPavilionInfo getData() {
		return data;
	}

	public void setData(BrandPavilionInfo data) {
		this.data = data;
	}
	
}
