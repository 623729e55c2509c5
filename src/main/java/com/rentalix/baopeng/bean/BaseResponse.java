/*
 * Common base of the response wrappers in this document; subclasses add a data field beside code
 * and message.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

/**
 * 接口返回的公共部分：code 为 1 表示成功，message 为提示信息
 */
public class BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSuccess() {
		// An int field defaults to 0, so a response without a code reads as not successful; only
		// exactly 1 counts.
		return code == 1;
	}
}
