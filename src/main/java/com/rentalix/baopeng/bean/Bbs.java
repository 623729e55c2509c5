/*
 * Describes one forum board: id, title, body text, an image held as an Avatar, today's and total
 * post counts, the creating admin's id and name, and a creation time. Each field is read and
 * written only through its getter and setter, nothing is derived or checked, and all counts and
 * times stay strings exactly as supplied.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

public class Bbs implements Serializable {
	
	 private String bbsId;
	 private String bbsTitle;
	 private String bbsContent;
	 private Avatar bbsImage;
	 /**
	  * Both post counts are strings, so they must be parsed before being compared or summed.
	  */
	 private String bbsPostToday;
	 private String bbsPostNum;
	 private String bbsCreateAdminid;
	 private String bbsCreateAdminname;
	 private String createtime;
	public String getBbsId() {
		return bbsId;
	}
	public void setBbsId(String bbsId) {
		this.bbsId = bbsId;
	}
	public String getBbsTitle() {
		return bbsTitle;
	}
	public void setBbsTitle(String bbsTitle) {
		this.bbsTitle = bbsTitle;
	}
	public String getBbsContent() {
		return bbsContent;
	}
	public void setBbsContent(String bbsContent) {
		this.bbsContent = bbsContent;
	}
	public Avatar getBbsImage() {
		return bbsImage;
	}
	public void setBbsImage(Avatar bbsImage) {
		this.bbsImage = bbsImage;
	}
	public String getBbsPostToday() {
		return bbsPostToday;
	}
	public void setBbsPostToday(String bbsPostToday) {
		this.bbsPostToday = bbsPostToday;
	}
	public String getBbsPostNum() {
		return bbsPostNum;
	}
	public void setBbsPostNum(String bbsPostNum) {
		this.bbsPostNum = bbsPostNum;
	}
	public String getBbsCreateAdminid() {
		return bbsCreateAdminid;
	}
	public void setBbsCreateAdminid(String bbsCreateAdminid) {
		this.bbsCreateAdminid = bbsCreateAdminid;
	}
	public String getBbsCreateAdminname() {
		return bbsCreateAdminname;
	}
	public void setBbsCreateAdminname(String bbsCreateAdminname) {
		this.bbsCreateAdminname = bbsCreateAdminname;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	 
	 
}
