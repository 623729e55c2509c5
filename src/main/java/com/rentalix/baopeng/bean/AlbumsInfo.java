/*
 * Extends the album record with the list of works shown in it, keeping every inherited album field
 * unchanged; AlbumsInfoResponse carries it.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 专辑
 */
public class AlbumsInfo extends Albums implements Serializable {

	private List<WorkShowBean> workshows;

	public List<WorkShowBean> getWorkshows() {
		return workshows;
	}

	public void setWorkshows(List<WorkShowBean> workshows) {
		this.workshows = workshows;
	}

}
