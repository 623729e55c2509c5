/*
 * Wraps one Company as data beside the inherited BaseResponse fields.
 */
package com.rentalix.baopeng.bean;

public class CompanyInfoResponse extends BaseResponse{

	private Company data;

	public Company getData() {
		return data;
	}

	public void setData(Company data) {
		this.data = data;
	}
	
	
}
