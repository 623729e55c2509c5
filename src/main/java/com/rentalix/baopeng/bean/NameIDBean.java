/*
 * Pairs an option id with a display name; both are set only by the constructor, with no setters.
 */
package com.rentalix.baopeng.bean;

/** 选项：id 与显示名称（如性别） */
public class NameIDBean {
	private String id;
	private String name;

	public NameIDBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
