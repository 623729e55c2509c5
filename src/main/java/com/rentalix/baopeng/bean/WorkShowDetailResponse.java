/*
 * Response that carries one WorkShowBean as its data payload, alongside whatever BaseResponse
 * itself holds.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

public class WorkShowDetailResponse extends BaseResponse implements Serializable {

	/** 作品详情 **/
	private static final long serialVersionUID = 1L;
	private WorkShowBean data;
	public WorkShowBean getData() {
		return data;
	}
	public void setData(WorkShowBean data) {
		this.data = data;
	}
}
