/*
 * Wraps a coupon list reply; unlike the paged responses, Data does not extend PagerData, so it
 * carries no hasMore flag and gives no signal of further pages.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 优惠券列表 */
public class CouponsResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Data data;
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
	public static class Data {
		private List<CouponsBean> items;
		public List<CouponsBean> getItems() {
			return items;
		}
		public void setItems(List<CouponsBean> items) {
			this.items = items;
		}
	}
}
