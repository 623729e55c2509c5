/*
 * Records one sign-in as a time and a remark, both Strings; the time is not parsed here.
 */
package com.rentalix.baopeng.bean;

/** 签到记录 */
public class Sign {
	private String datetime;
	private String remark;

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
