/*
 * Describes one track in a song-writing entry: an id, a name, an owner id, a creation time string,
 * an AvatarBean image and a file path, each with a plain getter and setter. No value is parsed or
 * checked, so creattime stays the raw string and is never turned into a display time here.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

public class SongWritingMusics implements Serializable{
	private String wmcmId;
	private String wmcmName;
	private String wmcmUserid;
	private String creattime;
	private AvatarBean wmcmImg;
	private String wmcmFilepath;
	
	public String getWmcmId() {
		return wmcmId;
	}
	public void setWmcmId(String wmcmId) {
		this.wmcmId = wmcmId;
	}
	public String getWmcmName() {
		return wmcmName;
	}
	public void setWmcmName(String wmcmName) {
		this.wmcmName = wmcmName;
	}
	public String getWmcmUserid() {
		return wmcmUserid;
	}
	public void setWmcmUserid(String wmcmUserid) {
		this.wmcmUserid = wmcmUserid;
	}
	public AvatarBean getWmcmImg() {
		return wmcmImg;
	}
	public void setWmcmImg(AvatarBean wmcmImg) {
		this.wmcmImg = wmcmImg;
	}
	public String getWmcmFilepath() {
		return wmcmFilepath;
	}
	public void setWmcmFilepath(String wmcmFilepath) {
		this.wmcmFilepath = wmcmFilepath;
	}
	public String getCreattime() {
		return creattime;
	}
	public void setCreattime(String creattime) {
		this.creattime = creattime;
	}
	
}
