/*
 * Wraps a single Training as the data payload of a BaseResponse.
 */
package com.rentalix.baopeng.bean;

public class TrainingInfoResponse extends BaseResponse{
	private Training data;

	public Training getData() {
		return data;
	}

	public void setData(Training data) {
		this.data = data;
	}
	
}
