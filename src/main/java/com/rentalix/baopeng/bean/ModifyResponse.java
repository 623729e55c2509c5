/*
 * Carries the reply to a profile change with data as a bare String, not a nested object.
 */
package com.rentalix.baopeng.bean;

/** 修改用户信息的返回 */
public class ModifyResponse extends BaseResponse {
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
