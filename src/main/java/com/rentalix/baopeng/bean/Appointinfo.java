/*
 * One row of the booking order list: a slim subset of AppointInfoDetail's fields (aid, type,
 * status, money, company, pkInfo) plus a creation time. It is a plain holder with no logic and is
 * not Serializable.
 */
package com.rentalix.baopeng.bean;

/** 录音预约订单列表项；type 为 2、3 时是套餐订单 */
public class Appointinfo {
	private String aid;
	/**
	 * Compared as text, for example "3".equals(getType()), not as an integer.
	 */
	private String type;
	private String status;
	private String money;
	private String createtime;
	private Company company;
	/**
	 * Stays null unless set, so rows that are not package orders may have no package object.
	 */
	private RecordingPackage pkInfo;
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public Company getCompany() {
		return company;
	}
	public void setCompany(Company company) {
		this.company = company;
	}
	public RecordingPackage getPkInfo() {
		return pkInfo;
	}
	public void setPkInfo(RecordingPackage pkInfo) {
		this.pkInfo = pkInfo;
	}
}
