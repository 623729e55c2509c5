/*
 * Wraps one page of expert review entries: paging comes from PagerData and the entries from items,
 * both under data.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 大咖点评列表 */
public class BigreviewResponse extends BaseResponse {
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
		private List<Bigreview> items;
		public List<Bigreview> getItems() {
			return items;
		}
		public void setItems(List<Bigreview> items) {
			this.items = items;
		}
	}
}
