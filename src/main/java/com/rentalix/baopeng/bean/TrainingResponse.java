/*
 * Wraps one page of Training items, with PagerData's hasMore marking whether more pages follow;
 * getItems returns the stored list.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 培训列表 */
public class TrainingResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data extends PagerData {
		private List<Training> items;

		public List<Training> getItems() {
			return items;
		}

		public void setItems(List<Training> items) {
			this.items = items;
		}
	}
}
