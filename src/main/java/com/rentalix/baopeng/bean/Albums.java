/*
 * Holds one album record as plain mutable state: identifier, name, intro, a poster image held as
 * an Avatar, several counters, a creation time and the owning User, each read and written through
 * a getter and setter pair. It is Serializable, so the Avatar and User it holds must also be
 * serializable for the object to be written out whole. AlbumsInfo extends it with a list of works.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

/**
 * 专辑
 */
public class Albums  implements Serializable {
	
	 /**
	  * Both flag fields are strings rather than booleans, so any check on them is a text
	  * comparison.
	  */
	 private String isRelease;
	 private String iscollect;
	private String albumId;
	private String albumName;
	private String albumIntro;
	private Avatar albumPoster;
	/**
	 * Every count below is held as a String, so it must be parsed before any arithmetic, and text
	 * that is not a number fails at that parse rather than when it is set here.
	 */
	private String albumMusicNum;
	private String albumCollectNum;
	private String albumExceptNum;
	private String albumExceptBpBean;
	private String albumCreattime;
	private User user;
	public String getIsRelease() {
		return isRelease;
	}
	public void setIsRelease(String isRelease) {
		this.isRelease = isRelease;
	}
	public String getIscollect() {
		return iscollect;
	}
	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}
	public String getAlbumId() {
		return albumId;
	}
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
	public String getAlbumName() {
		return albumName;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public String getAlbumIntro() {
		return albumIntro;
	}
	public void setAlbumIntro(String albumIntro) {
		this.albumIntro = albumIntro;
	}
	public Avatar getAlbumPoster() {
		return albumPoster;
	}
	public void setAlbumPoster(Avatar albumPoster) {
		this.albumPoster = albumPoster;
	}
	public String getAlbumMusicNum() {
		return albumMusicNum;
	}
	public void setAlbumMusicNum(String albumMusicNum) {
		this.albumMusicNum = albumMusicNum;
	}
	public String getAlbumCollectNum() {
		return albumCollectNum;
	}
	public void setAlbumCollectNum(String albumCollectNum) {
		this.albumCollectNum = albumCollectNum;
	}
	public String getAlbumExceptNum() {
		return albumExceptNum;
	}
	public void setAlbumExceptNum(String albumExceptNum) {
		this.albumExceptNum = albumExceptNum;
	}
	public String getAlbumExceptBpBean() {
		return albumExceptBpBean;
	}
	public void setAlbumExceptBpBean(String albumExceptBpBean) {
		this.albumExceptBpBean = albumExceptBpBean;
	}
	public String getAlbumCreattime() {
		return albumCreattime;
	}
	public void setAlbumCreattime(String albumCreattime) {
		this.albumCreattime = albumCreattime;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}

}
