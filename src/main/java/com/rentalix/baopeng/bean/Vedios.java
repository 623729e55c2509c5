package com.rentalix.baopeng.bean;

/** 视频 */
public class Vedios {
	private String title;
	private String fileurl;
	private AvatarBean poster;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public AvatarBean getPoster() {
		return poster;
	}

	public void setPoster(AvatarBean poster) {
		this.poster = poster;
	}
}
