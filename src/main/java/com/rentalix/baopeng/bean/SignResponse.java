/*
 * Wraps one page of Sign records, with the inherited hasMore flag marking whether more records
 * remain.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 签到记录列表 */
public class SignResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data extends PagerData {
		private List<Sign> items;

		public List<Sign> getItems() {
			return items;
		}

		public void setItems(List<Sign> items) {
			this.items = items;
		}
	}
}
