/*
 * Describes a company such as a studio or brand hall: id, name, logo, a list of poster images, two
 * content fields, contact and opening details, a share URL and a collected flag. It and AvatarBean
 * both implement Serializable, which lets a Company go into Intent extras as long as its poster
 * list is serializable too.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;
import java.util.List;

/** 企业（录音棚、品牌馆等） */
public class Company implements Serializable {
	private static final long serialVersionUID = 1L;
	private String comid;
	private String comName;
	private AvatarBean logo;
	/**
	 * Each poster is an AvatarBean, so findOriginUrl and findSmallUrl give a usable URL when only
	 * one size is present.
	 */
	private List<AvatarBean> poster;
	/**
	 * content and contentUrl are separate fields; nothing here chooses between them.
	 */
	private String content;
	private String contentUrl;
	private String employmentInfo;
	private String service;
	private String address;
	private String telephone;
	/**
	 * Business day and time are free strings; no parsing or validation happens here.
	 */
	private String businessDay;
	private String businessTime;
	private String shareurl;
	/**
	 * A string, not a boolean; compare it as text.
	 */
	private String iscollect;
	public String getComid() {
		return comid;
	}
	public void setComid(String comid) {
		this.comid = comid;
	}
	public String getComName() {
		return comName;
	}
	public void setComName(String comName) {
		this.comName = comName;
	}
	public AvatarBean getLogo() {
		return logo;
	}
	public void setLogo(AvatarBean logo) {
		this.logo = logo;
	}
	public List<AvatarBean> getPoster() {
		return poster;
	}
	public void setPoster(List<AvatarBean> poster) {
		this.poster = poster;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	public String getEmploymentInfo() {
		return employmentInfo;
	}
	public void setEmploymentInfo(String employmentInfo) {
		this.employmentInfo = employmentInfo;
	}
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getBusinessDay() {
		return businessDay;
	}
	public void setBusinessDay(String businessDay) {
		this.businessDay = businessDay;
	}
	public String getBusinessTime() {
		return businessTime;
	}
	public void setBusinessTime(String businessTime) {
		this.businessTime = businessTime;
	}
	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	public String getIscollect() {
		return iscollect;
	}
	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}
}
