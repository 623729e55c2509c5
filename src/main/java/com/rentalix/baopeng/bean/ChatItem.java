/*
 * A single direct message: its User object plus the text and time as strings.
 */
package com.rentalix.baopeng.bean;

/** 一条私信 */
public class ChatItem {
	private User user;
	private String content;
	private String datetime;
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
