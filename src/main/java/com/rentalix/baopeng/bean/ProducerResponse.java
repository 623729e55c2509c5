/*
 * Puts the producer list straight into data as Users, with no wrapper or paging flag.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 制作人列表 */
public class ProducerResponse extends BaseResponse {
	private List<User> data;

	public List<User> getData() {
		return data;
	}

	public void setData(List<User> data) {
		this.data = data;
	}
}
