/*
 * Wraps the list of studio rooms as ReroomList items; Data does not extend PagerData, so there is
 * no hasMore flag.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 录音棚房间列表 */
public class ReRoomResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private List<ReroomList> items;

		public List<ReroomList> getItems() {
			return items;
		}

		public void setItems(List<ReroomList> items) {
			this.items = items;
		}
	}
}
