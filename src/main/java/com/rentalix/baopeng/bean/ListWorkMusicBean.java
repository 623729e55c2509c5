/*
 * Holds one list of WorkShowBean in a Serializable wrapper.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;
import java.util.List;

public class ListWorkMusicBean implements Serializable{


	private static final long serialVersionUID = 1L;
	private List<WorkShowBean> bean;

	public List<WorkShowBean> getBean() {
		return bean;
	}

	public void setBean(List<WorkShowBean> bean) {
		this.bean = bean;
	}

	/**
	 * The list is printed through its own toString, so the output is only as detailed as
	 * WorkShowBean's toString, and a null list prints as null.
	 */
	@Override
	public String toString() {
		return "ListWorkMusicBean{" +
				"bean=" + bean +
				'}';
	}
}
