/*
 * Holds one name/value pair of a studio attribute as two strings; implementing Serializable lets
 * it travel in Intent extras with its holder.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

/** 工作室属性：名称和值（如电话） */
public class Attributes implements Serializable {
	private static final long serialVersionUID = 1L;
	private String caName;
	private String caValue;
	public String getCaName() {
		return caName;
	}
	public void setCaName(String caName) {
		this.caName = caName;
	}
	public String getCaValue() {
		return caValue;
	}
	public void setCaValue(String caValue) {
		this.caValue = caValue;
	}
}
