/*
 * Wraps the list of producer levels; Data has no PagerData parent, so the list comes with no
 * hasMore flag.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 制作人级别列表 */
public class ProducerLevelResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private List<ProducerLevel> items;

		public List<ProducerLevel> getItems() {
			return items;
		}

		public void setItems(List<ProducerLevel> items) {
			this.items = items;
		}
	}
}
