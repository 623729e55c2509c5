/*
 * Stores one log entry as five plain Strings: wolId, wolTitle, woId, wolContent and createtime.
 * Each accessor only reads or writes its field, so createtime stays in its raw form and no value
 * is checked.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

public class WmcLog implements Serializable {
	private String wolId;
	private String wolTitle;
	private String woId;
	private String wolContent;
	private String createtime;
	public String getWolId() {
		return wolId;
	}
	public void setWolId(String wolId) {
		this.wolId = wolId;
	}
	public String getWolTitle() {
		return wolTitle;
	}
	public void setWolTitle(String wolTitle) {
		this.wolTitle = wolTitle;
	}
	public String getWoId() {
		return woId;
	}
	public void setWoId(String woId) {
		this.woId = woId;
	}
	public String getWolContent() {
		return wolContent;
	}
	public void setWolContent(String wolContent) {
		this.wolContent = wolContent;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
