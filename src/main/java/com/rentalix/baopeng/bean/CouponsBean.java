/*
 * Holds one coupon entry as five string fields, couid, title, couTitle, validTime and reduMoney,
 * with getters and setters and no checks.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

public class CouponsBean implements Serializable {

	/**
	 * A fixed serialVersionUID means adding or removing fields does not by itself make earlier
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String validTime;
	/**
	 * reduMoney is text, so it must be parsed before any calculation is made with it.
	 */
	private String reduMoney;
	private String couid;
	private String couTitle;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getValidTime() {
		return validTime;
	}
	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}
	public String getReduMoney() {
		return reduMoney;
	}
	public void setReduMoney(String reduMoney) {
		this.reduMoney = reduMoney;
	}
	public String getCouid() {
		return couid;
	}
	public void setCouid(String couid) {
		this.couid = couid;
	}
	public String getCouTitle() {
		return couTitle;
	}
	public void setCouTitle(String couTitle) {
		this.couTitle = couTitle;
	}

	
	
	
}
