/*
 * Describes one user profile as Serializable fields: one Avatar, a list of AvatarBean photos, and
 * Strings for everything else, counts, money and flags included. It is the item type of several
 * responses here, among them a company's mixers and professors, makers, singers, producers, chat
 * items and tip records. Getters return the stored references, so a caller that changes the photos
 * list changes this User.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;
import java.util.List;

/** 用户；除 avatar、photos 外字段均为 String（MyUserBeanManager 按字段名反射写入） */
public class User implements Serializable {
	/**
	 * Fixed so a serialized User stays readable after recompiles that keep the fields compatible;
	 * avatar and each photo must also be Serializable for writing to succeed.
	 */
	private static final long serialVersionUID = 1L;
	private Avatar avatar;
	/**
	 * backgrounp is the field's actual name; renaming it renames its getter and setter and breaks
	 * any code that matches on the name.
	 */
	private String backgrounp;
	private String birthday;
	private String bpBean;
	private String detail;
	/**
	 * fansCount, followsCount and visitorcount are text, so sorting or adding to them needs
	 * parsing and a null check.
	 */
	private String fansCount;
	private String followsCount;
	/**
	 * isCert and isPay are Strings, not booleans, so tests on them compare text.
	 */
	private String isCert;
	private String isPay;
	private String mobile;
	private String money;
	private String name;
	private List<AvatarBean> photos;
	private String realname;
	private String sex;
	private String signature;
	/**
	 * sortLetters is a separate field from name; nothing here derives it, so whoever sorts users
	 * must fill it first.
	 */
	private String sortLetters;
	/**
	 * sponsorMobile and sponsorName are held apart from the user's own mobile and name.
	 */
	private String sponsorMobile;
	private String sponsorName;
	private String type;
	private String userid;
	private String visitorcount;
	private String zone;

	public Avatar getAvatar() {
		return avatar;
	}

	public void setAvatar(Avatar avatar) {
		this.avatar = avatar;
	}

	public String getBackgrounp() {
		return backgrounp;
	}

	public void setBackgrounp(String backgrounp) {
		this.backgrounp = backgrounp;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBpBean() {
		return bpBean;
	}

	public void setBpBean(String bpBean) {
		this.bpBean = bpBean;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public String getFollowsCount() {
		return followsCount;
	}

	public void setFollowsCount(String followsCount) {
		this.followsCount = followsCount;
	}

	public String getIsCert() {
		return isCert;
	}

	public void setIsCert(String isCert) {
		this.isCert = isCert;
	}

	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<AvatarBean> getPhotos() {
		return photos;
	}

	public void setPhotos(List<AvatarBean> photos) {
		this.photos = photos;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getSponsorMobile() {
		return sponsorMobile;
	}

	public void setSponsorMobile(String sponsorMobile) {
		this.sponsorMobile = sponsorMobile;
	}

	public String getSponsorName() {
		return sponsorName;
	}

	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getVisitorcount() {
		return visitorcount;
	}

	public void setVisitorcount(String visitorcount) {
		this.visitorcount = visitorcount;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}
}
