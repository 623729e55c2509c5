/*
 * Wraps one page of past PK entries as PKShowBean items, with PagerData's hasMore marking whether
 * another page follows; getItems hands back the stored list, not a copy.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 历史PK */
public class HistoryPKResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data extends PagerData {
		private static final long serialVersionUID = 1L;
		private List<PKShowBean> items;

		public List<PKShowBean> getItems() {
			return items;
		}

		public void setItems(List<PKShowBean> items) {
			this.items = items;
		}
	}
}
