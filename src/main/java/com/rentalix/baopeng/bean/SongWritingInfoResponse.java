/*
 * Wraps a single SongWritingInfo as the data payload of a BaseResponse.
 */
package com.rentalix.baopeng.bean;

public class SongWritingInfoResponse extends BaseResponse{
	private SongWritingInfo data;

	public SongWritingInfo getData() {
		return data;
	}

	public void setData(SongWritingInfo data) {
		this.data = data;
	}
	
}
