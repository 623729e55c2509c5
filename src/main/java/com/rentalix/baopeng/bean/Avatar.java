/*
 * Holds two image URLs, origin and small, with no fallback between them; AvatarBean names the
 * full-size field differently and does fall back.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

/**
 * 头像、背景等图片：原图和缩略图
 */
public class Avatar implements Serializable {
	private static final long serialVersionUID = 1L;

	private String origin;
	private String small;

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getSmall() {
		return small;
	}

	public void setSmall(String small) {
		this.small = small;
	}
}
