/*
 * Describes one carousel slide: the image path, a type code and a target id for the tap, plus two
 * object fields, download and users, for the content the slide points to. All fields are stored
 * and returned as-is with no logic.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

/** 轮播图；ntype 决定点击后打开的内容，ntypeid 为其 id */
public class Banner implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bannerpath;
	/**
	 * A string code compared as text; ntypeid only makes sense read together with it.
	 */
	private String ntype;
	private String ntypeid;
	private WorkShowBean download;
	private User users;
	public String getBannerpath() {
		return bannerpath;
	}
	public void setBannerpath(String bannerpath) {
		this.bannerpath = bannerpath;
	}
	public String getNtype() {
		return ntype;
	}
	public void setNtype(String ntype) {
		this.ntype = ntype;
	}
	public String getNtypeid() {
		return ntypeid;
	}
	public void setNtypeid(String ntypeid) {
		this.ntypeid = ntypeid;
	}
	public WorkShowBean getDownload() {
		return download;
	}
	public void setDownload(WorkShowBean download) {
		this.download = download;
	}
	public User getUsers() {
		return users;
	}
	public void setUsers(User users) {
		this.users = users;
	}
}
