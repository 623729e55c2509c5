/*
 * Pairs the inherited BaseResponse fields with a single AppointInfoDetail payload held in data.
 */
package com.rentalix.baopeng.bean;

public class AppointInfoDetailResponse extends BaseResponse {

	private AppointInfoDetail data;

	public AppointInfoDetail getData() {
		return data;
	}

	public void setData(AppointInfoDetail data) {
		this.data = data;
	}
	
	
}
