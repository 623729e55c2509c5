/*
 * Describes one tip record: time, remark and bpBean amount as Strings, plus the User involved; it
 * is not Serializable, so it cannot travel where a Serializable value is required.
 */
package com.rentalix.baopeng.bean;

/** 打赏记录 */
public class TourLog {
	private String datetime;
	private String remark;
	private String bpBean;
	private User user;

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

	public String getBpBean() {
		return bpBean;
	}

	public void setBpBean(String bpBean) {
		this.bpBean = bpBean;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
