/*
 * Wraps one TopicBean as data over the BaseResponse fields, and is itself declared Serializable
 * with a fixed serialVersionUID.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

/**
 * 话题详情
 */
public class LifeShowDetailResponse extends BaseResponse implements Serializable{
	private static final long serialVersionUID = 1L;
	private TopicBean data;
	public TopicBean getData() {
		return data;
	}
	public void setData(TopicBean data) {
		this.data = data;
	}
	 
 
}
