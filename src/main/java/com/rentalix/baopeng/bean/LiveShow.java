/*
 * Describes one live show: title, content, live time and stream URL as Strings plus one Avatar for
 * its images; unlike Event it does not implement Serializable, so it cannot be put where a
 * Serializable value is required.
 */
package com.rentalix.baopeng.bean;

/** 直播 */
public class LiveShow {
	private String title;
	private String content;
	private String livetime;
	private String liveurl;
	private Avatar images;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getLivetime() {
		return livetime;
	}
	public void setLivetime(String livetime) {
		this.livetime = livetime;
	}
	public String getLiveurl() {
		return liveurl;
	}
	public void setLiveurl(String liveurl) {
		this.liveurl = liveurl;
	}
	public Avatar getImages() {
		return images;
	}
	public void setImages(Avatar images) {
		this.images = images;
	}
}
