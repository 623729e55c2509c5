/*
 * Wraps one IndexBean as data on top of the inherited BaseResponse fields.
 */
package com.rentalix.baopeng.bean;

public class IndexResponse extends BaseResponse{

	private IndexBean data;


	public IndexBean getData() {
		return data;
	}

	public void setData(IndexBean data) {
		this.data = data;
	}
	
}
