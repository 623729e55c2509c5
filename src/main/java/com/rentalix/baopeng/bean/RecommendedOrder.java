/*
 * Describes one order placed by a recommended user; every field, amounts included, is a String,
 * and it is not Serializable, so it cannot travel where a Serializable value is required.
 */
package com.rentalix.baopeng.bean;

/** 推荐用户的订单 */
public class RecommendedOrder {
	private String createtime;
	private String mobile;
	private String money;
	/**
	 * realPayMoney is stored apart from money; no code here relates the two, so any difference
	 * between them is for callers to compute.
	 */
	private String realPayMoney;
	private String type;
	private String userNicename;

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRealPayMoney() {
		return realPayMoney;
	}

	public void setRealPayMoney(String realPayMoney) {
		this.realPayMoney = realPayMoney;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserNicename() {
		return userNicename;
	}

	public void setUserNicename(String userNicename) {
		this.userNicename = userNicename;
	}
}
