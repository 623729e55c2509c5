/*
 * Describes one PK event; counts and flags such as joincount and isjoin are Strings, so callers
 * parse them, and the poster is an AvatarBean.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

/** PK 活动 */
public class PKShowBean implements Serializable {
	/**
	 * Fixed so a serialized PKShowBean stays readable after recompiles that keep its fields
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String pkid;
	private String title;
	private String allowMembers;
	private String endtime;
	private String content;
	private String joincount;
	/**
	 * isjoin is text rather than a boolean, so a test on it must compare strings and allow for
	 * null.
	 */
	private String isjoin;
	private AvatarBean poster;

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAllowMembers() {
		return allowMembers;
	}

	public void setAllowMembers(String allowMembers) {
		this.allowMembers = allowMembers;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getJoincount() {
		return joincount;
	}

	public void setJoincount(String joincount) {
		this.joincount = joincount;
	}

	public String getIsjoin() {
		return isjoin;
	}

	public void setIsjoin(String isjoin) {
		this.isjoin = isjoin;
	}

	public AvatarBean getPoster() {
		return poster;
	}

	public void setPoster(AvatarBean poster) {
		this.poster = poster;
	}
}
