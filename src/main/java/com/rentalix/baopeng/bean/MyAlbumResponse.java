/*
 * Wraps one page of Albums, with the inherited hasMore flag telling whether a later page exists;
 * getItems returns the list as stored.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 专辑列表 */
public class MyAlbumResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data extends PagerData {
		private List<Albums> items;

		public List<Albums> getItems() {
			return items;
		}

		public void setItems(List<Albums> items) {
			this.items = items;
		}
	}
}
