/*
 * Wraps a single BrandPavilion as data alongside the inherited BaseResponse fields.
 */
package com.rentalix.baopeng.bean;

public class BrandPavilionResponse extends BaseResponse {

	private BrandPavilion data;

	public BrandPavilion getData() {
		return data;
	}

	public void setData(BrandPavilion data) {
		this.data = data;
	}
	

}
