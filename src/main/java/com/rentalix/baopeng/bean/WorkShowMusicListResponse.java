/*
 * Response carrying a list of WorkShowBean items as its data payload on top of BaseResponse.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/**
 * @description 获取乐库作品列表Response
 */
public class WorkShowMusicListResponse extends BaseResponse {
    private List<WorkShowBean> data;

    public List<WorkShowBean> getData() {
	return data;
    }

    public void setData(List<WorkShowBean> data) {
	this.data = data;
    }

}
