/*
 * Unlike most responses here, data is a list of MakeConfig entries rather than one object.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

public class MakeConfigResponse extends  BaseResponse{
	
	private List<MakeConfig> data;

	public List<MakeConfig> getData() {
		return data;
	}

	public void setData(List<MakeConfig> data) {
		this.data = data;
	}
	
	

}
