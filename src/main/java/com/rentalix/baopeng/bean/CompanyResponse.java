/*
 * Wraps one page of companies: Data inherits the hasMore flag from PagerData and adds the item
 * list, so a caller reads getItems and then hasMore to decide whether to fetch another page.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 企业列表 */
public class CompanyResponse extends BaseResponse {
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
		private List<Company> items;
		public List<Company> getItems() {
			return items;
		}
		public void setItems(List<Company> items) {
			this.items = items;
		}
	}
}
