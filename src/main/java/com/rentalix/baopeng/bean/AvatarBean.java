/*
 * Stores an image as original and small URLs and picks a usable one when either is missing. Both
 * setOriginal and setOrigin write the same field, so data keyed either way ends up in original.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

/**
 * 图片：原图 original 和缩略图 small
 */
public class AvatarBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String original;
	private String small;

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	/** 原图也以 origin 的名字写入 */
	public void setOrigin(String origin) {
		this.original = origin;
	}

	public String getSmall() {
		return small;
	}

	public void setSmall(String small) {
		this.small = small;
	}

	/** 原图地址，没有原图时用缩略图 */
	public String findOriginUrl() {
		// Empty counts as missing: original "" with small "s.jpg" gives "s.jpg"; if both are null
		// or empty the result is small, which may itself be null or empty.
		return original != null && original.length() > 0 ? original : small;
	}

	/** 缩略图地址，没有缩略图时用原图 */
	public String findSmallUrl() {
		// Mirror of findOriginUrl: a null or empty small falls back to original, which may itself
		// be null.
		return small != null && small.length() > 0 ? small : original;
	}
}
