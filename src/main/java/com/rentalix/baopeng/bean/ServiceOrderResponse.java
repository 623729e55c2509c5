/*
 * Wraps one page of ServiceOrder items; the inherited hasMore tells whether another page exists,
 * and getItems returns the list as stored.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 服务订单列表 */
public class ServiceOrderResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data extends PagerData {
		private List<ServiceOrder> items;

		public List<ServiceOrder> getItems() {
			return items;
		}

		public void setItems(List<ServiceOrder> items) {
			this.items = items;
		}
	}
}
