/*
 * Models one forum post with its author, text, counters, images, optional music and video, and a
 * like flag, and derives display values from two of them. The like flag selects between two
 * drawable resources in getZanDrawable and between two int values in getZanColor. Setting the
 * creation time also fills timeString, which has no setter of its own. Both like methods read
 * isLike directly, so it has to be set before either is called.
 */
package com.rentalix.baopeng.bean;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.util.HttpUtil;

import java.io.Serializable;
import java.util.List;

public class BbsThemeCenter implements Serializable {
	
	private String tzId;
	private String tzUserid;
	private String tzContent;
	private String tzLikecount;
	private String tzComment;
	private String tzForwardcount;
	private String tzCreatetime;
	private String timeString;
	private String bbsId;
	private String tzMusicFilepath;
	private Avatar tzMusicPoster;
	private String isLike;
	private User user;
	private String tzIsTop;
	/**
	 * Only the exact string "0" selects listitem_unpraise; "1" or any other text selects
	 * listitem_praise. isLike must be non-null here because equals is called on the field itself.
	 */
	public int getZanDrawable(){
		if (!isLike.equals("0")) {
			return R.drawable.listitem_praise;
		}
		return R.drawable.listitem_unpraise;
	}
	
	/**
	 * Uses the same test as getZanDrawable, so for a given isLike the returned int and the
	 * drawable always agree.
	 */
	public int getZanColor(){
		if (!isLike.equals("0")) {
			return -760525;
		}else{
			return -6710887;
		}
	}
	
	/**
	 * Stays null until setTzCreatetime has run.
	 */
	public String getTimeString() {
		return timeString;
	}
	private List<AvatarBean> tzImages;
	private String vediopath;
	private AvatarBean vedioposter;
	public List<AvatarBean> getTzImages() {
		return tzImages;
	}
	public void setTzImages(List<AvatarBean> tzImages) {
		this.tzImages = tzImages;
	}
	public String getVediopath() {
		return vediopath;
	}
	public void setVediopath(String vediopath) {
		this.vediopath = vediopath;
	}
	public AvatarBean getVedioposter() {
		return vedioposter;
	}
	public void setVedioposter(AvatarBean vedioposter) {
		this.vedioposter = vedioposter;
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
	public String getTzLikecount() {
		return tzLikecount;
	}
	public void setTzLikecount(String tzLikecount) {
		this.tzLikecount = tzLikecount;
	}
	public String getTzId() {
		return tzId;
	}
	public void setTzId(String tzId) {
		this.tzId = tzId;
	}
	public String getTzComment() {
		return tzComment;
	}
	public void setTzComment(String tzComment) {
		this.tzComment = tzComment;
	}
	public String getTzForwardcount() {
		return tzForwardcount;
	}
	public void setTzForwardcount(String tzForwardcount) {
		this.tzForwardcount = tzForwardcount;
	}
	public String getTzUserid() {
		return tzUserid;
	}
	public void setTzUserid(String tzUserid) {
		this.tzUserid = tzUserid;
	}
	public String getTzContent() {
		return tzContent;
	}
	public void setTzContent(String tzContent) {
		this.tzContent = tzContent;
	}
	public String getTzCreatetime() {
		return tzCreatetime;
	}
	public void setTzCreatetime(String tzCreatetime) {
		this.tzCreatetime = tzCreatetime;
		// An exception while converting the creation time leaves timeString as an empty string and
		// only prints the trace, so the setter does not pass the exception on and tzCreatetime is
		// still stored.
		try {
			timeString = HttpUtil.getTimeStringFromNow(HttpUtil.getTimeLong(tzCreatetime));
		} catch (Exception e) {
			timeString = "";
			e.printStackTrace();
		}
	}
	public String getTzMusicFilepath() {
		return tzMusicFilepath;
	}
	public void setTzMusicFilepath(String tzMusicFilepath) {
		this.tzMusicFilepath = tzMusicFilepath;
	}
	public Avatar getTzMusicPoster() {
		return tzMusicPoster;
	}
	public void setTzMusicPoster(Avatar tzMusicPoster) {
		this.tzMusicPoster = tzMusicPoster;
	}
	public String getTzIsTop() {
		return tzIsTop;
	}
	public void setTzIsTop(String tzIsTop) {
		this.tzIsTop = tzIsTop;
	}
	public String getBbsId() {
		return bbsId;
	}
	public void setBbsId(String bbsId) {
		this.bbsId = bbsId;
	}
	
	

}
