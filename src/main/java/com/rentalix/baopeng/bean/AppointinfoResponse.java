/*
 * Wraps one page of booking order rows: BaseResponse supplies code and message, the PagerData
 * under data supplies paging, and items holds the rows.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 录音预约订单列表 */
public class AppointinfoResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data extends PagerData {
		private List<Appointinfo> items;

		public List<Appointinfo> getItems() {
			return items;
		}

		public void setItems(List<Appointinfo> items) {
			this.items = items;
		}
	}
}
