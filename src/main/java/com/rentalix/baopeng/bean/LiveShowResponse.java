/*
 * Wraps one page of LiveShow entries; the inherited hasMore says whether to request the next page,
 * and getItems returns the stored list without copying.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 直播列表 */
public class LiveShowResponse extends BaseResponse {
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
		private List<LiveShow> items;
		public List<LiveShow> getItems() {
			return items;
		}
		public void setItems(List<LiveShow> items) {
			this.items = items;
		}
	}
}
