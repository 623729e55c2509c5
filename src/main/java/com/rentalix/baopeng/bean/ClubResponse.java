/*
 * Wraps the studio home data as a single Club object under data.
 */
package com.rentalix.baopeng.bean;

/** 工作室首页 */
public class ClubResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Club data;
	public Club getData() {
		return data;
	}
	public void setData(Club data) {
		this.data = data;
	}
}
