/*
 * Describes one event; every field but the poster is a String, so the start time comes as text and
 * must be parsed by any caller that needs a date.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

/** 活动 */
public class Event implements Serializable {
	/**
	 * Fixed so a serialized Event stays readable after recompiles that keep the fields compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String eventid;
	private String type;
	private String title;
	private String subtitle;
	private String starttime;
	private String url;
	private String shareurl;
	/**
	 * The poster is an AvatarBean object, not a String like url and shareurl.
	 */
	private AvatarBean poster;
	public String getEventid() {
		return eventid;
	}
	public void setEventid(String eventid) {
		this.eventid = eventid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	public AvatarBean getPoster() {
		return poster;
	}
	public void setPoster(AvatarBean poster) {
		this.poster = poster;
	}
}
