/*
 * Holds one production option as an id and a display name, both Strings with setters.
 */
package com.rentalix.baopeng.bean;

/** 制作配置项 */
public class MakeConfig {
	private String id;
	private String name;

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
}
