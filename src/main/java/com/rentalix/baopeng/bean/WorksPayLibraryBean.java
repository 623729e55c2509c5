/*
 * Serializable response that carries a list of WorkShowBean entries as its data payload on top of
 * BaseResponse.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @description 乐库列表
 */
public class WorksPayLibraryBean extends BaseResponse implements Serializable {

    private List<WorkShowBean> data;

    public List<WorkShowBean> getData() {
	return data;
    }

    public void setData(List<WorkShowBean> data) {
	this.data = data;
    }

}
