/*
 * Holds one payment of an order; every field, amounts and times included, is a String, so sums or
 * date checks need parsing first and a missing value reads as null.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

/** 订单的一笔支付 */
public class Orders implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The payment type appears twice, as apytypeStr and paytypeStr; each has its own getter and
	 * setter and neither fills the other.
	 */
	private String apytypeStr;
	private String bpBean;
	private String createtime;
	private String money;
	/**
	 * oldMoney is stored separately from money; nothing here relates the two.
	 */
	private String oldMoney;
	private String orderNum;
	private String paytime;
	private String paytypeStr;

	public String getApytypeStr() {
		return apytypeStr;
	}

	public void setApytypeStr(String apytypeStr) {
		this.apytypeStr = apytypeStr;
	}

	public String getBpBean() {
		return bpBean;
	}

	public void setBpBean(String bpBean) {
		this.bpBean = bpBean;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOldMoney() {
		return oldMoney;
	}

	public void setOldMoney(String oldMoney) {
		this.oldMoney = oldMoney;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getPaytypeStr() {
		return paytypeStr;
	}

	public void setPaytypeStr(String paytypeStr) {
		this.paytypeStr = paytypeStr;
	}
}
