/*
 * Wraps one page of events: the inherited hasMore from PagerData tells whether a later page
 * exists, and getItems returns the stored list itself rather than a copy.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 活动列表 */
public class EventListBean extends BaseResponse {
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
		private List<Event> items;
		public List<Event> getItems() {
			return items;
		}
		public void setItems(List<Event> items) {
			this.items = items;
		}
	}
}
