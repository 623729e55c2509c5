/*
 * Adds no fields of its own, so it carries only what BaseResponse defines.
 */
package com.rentalix.baopeng.bean;

/** 达人分享 */
public class ImageBean extends BaseResponse {
	private static final long serialVersionUID = 1L;
}
