/*
 * Describes one producer level as id, name and money, all Strings; the money text must be parsed
 * before any arithmetic.
 */
package com.rentalix.baopeng.bean;

/** 制作人级别 */
public class ProducerLevel {
	private String id;
	private String name;
	private String money;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
