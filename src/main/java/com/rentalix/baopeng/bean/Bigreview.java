/*
 * Holds one review entry: text, a file path, like, comment and forward counts, brEavesdropNum and
 * brEavesdropMoney, a creation time, a like flag, the posting user, a second User held as
 * professor, and the related work. As in BbsThemeCenter, two values are derived: getZanColor maps
 * the like flag to one of two ints, and setBrCreattime fills timeString from the creation time.
 */
package com.rentalix.baopeng.bean;

import com.rentalix.baopeng.util.HttpUtil;

import java.io.Serializable;

public class Bigreview implements Serializable{
	
	private String brId;
	private String brContent;
	private String brFilepath;
	private String brLikeNum;
	private String brCommentNum;
	private String brForwardNum;
	private String brEavesdropNum;
	private String brEavesdropMoney;
	private String brCreattime;
	private String timeString;
	private String isLike;
	private User user;
	private WorkShowBean workshow;
	
	private User professor;
	
	public User getProfessor() {
		return professor;
	}

	public void setProfessor(User professor) {
		this.professor = professor;
	}

	/**
	 * Returns the first int for any isLike other than exactly "0" and the second for "0", the same
	 * pair BbsThemeCenter.getZanColor uses; isLike must be set first because equals is called on
	 * it.
	 */
	public int getZanColor(){
		if (!isLike.equals("0")) {
			return -760525;
		}else{
			return -6710887;
		}
	}
	
	/**
	 * Null until setBrCreattime runs; no setter writes it directly.
	 */
	public String getTimeString() {
		return timeString;
	}

	
	public String getBrId() {
		return brId;
	}
	public void setBrId(String brId) {
		this.brId = brId;
	}
	public String getBrContent() {
		return brContent;
	}
	public void setBrContent(String brContent) {
		this.brContent = brContent;
	}
	public String getBrFilepath() {
		return brFilepath;
	}
	public void setBrFilepath(String brFilepath) {
		this.brFilepath = brFilepath;
	}
	 
	public String getBrLikeNum() {
		return brLikeNum;
	}
	public void setBrLikeNum(String brLikeNum) {
		this.brLikeNum = brLikeNum;
	}
	public String getBrCommentNum() {
		return brCommentNum;
	}
	public void setBrCommentNum(String brCommentNum) {
		this.brCommentNum = brCommentNum;
	}
	public String getBrForwardNum() {
		return brForwardNum;
	}
	public void setBrForwardNum(String brForwardNum) {
		this.brForwardNum = brForwardNum;
	}
	public String getBrEavesdropNum() {
		return brEavesdropNum;
	}
	public void setBrEavesdropNum(String brEavesdropNum) {
		this.brEavesdropNum = brEavesdropNum;
	}
	public String getBrEavesdropMoney() {
		return brEavesdropMoney;
	}
	public void setBrEavesdropMoney(String brEavesdropMoney) {
		this.brEavesdropMoney = brEavesdropMoney;
	}
	public String getBrCreattime() {
		return brCreattime;
	}
	public void setBrCreattime(String brCreattime) {
		this.brCreattime = brCreattime;
		// Any exception while converting the creation time leaves timeString empty and prints the
		// trace, so a creation time that cannot be converted does not stop the object from being
		// filled.
		try {
			timeString = HttpUtil.getTimeStringFromNow(HttpUtil.getTimeLong(brCreattime));
		} catch (Exception e) {
			timeString = "";
			e.printStackTrace();
		}
	}
	public String getIsLike() {
		return isLike;
	}
	public void setIsLike(String isLike) {
		this.isLike = isLike;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public WorkShowBean getWorkshow() {
		return workshow;
	}
	public void setWorkshow(WorkShowBean workshow) {
		this.workshow = workshow;
	}
	 
	
	

}
