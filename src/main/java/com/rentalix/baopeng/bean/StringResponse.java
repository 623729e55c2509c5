/*
 * Adds only a tag String to BaseResponse, set and read by callers.
 */
package com.rentalix.baopeng.bean;

/** 简单返回，tag 记下请求对应的对象 id */
public class StringResponse extends BaseResponse {
	private String tag;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
