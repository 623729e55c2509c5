/*
 * Wraps one page of TourLog records, with the inherited hasMore flag telling whether another page
 * exists.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 打赏记录列表 */
public class TourLogResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data extends PagerData {
		private List<TourLog> items;

		public List<TourLog> getItems() {
			return items;
		}

		public void setItems(List<TourLog> items) {
			this.items = items;
		}
	}
}
