/*
 * Wraps one page of producers or experts as User items, with the inherited hasMore flag marking
 * whether more pages remain.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 制作人/专家列表 */
public class MakerlistResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data extends PagerData {
		private List<User> items;

		public List<User> getItems() {
			return items;
		}

		public void setItems(List<User> items) {
			this.items = items;
		}
	}
}
