/*
 * Wraps one page of users under data, with paging fields from PagerData and code and message from
 * BaseResponse.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 收藏的用户列表 */
public class AlbumCollectionResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Data data;
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
	/**
	 * Extends PagerData so the paging fields arrive next to items.
	 */
	public static class Data extends PagerData {
		private static final long serialVersionUID = 1L;
		private List<User> items;
		public List<User> getItems() {
			return items;
		}
		public void setItems(List<User> items) {
			this.items = items;
		}
	}
}
