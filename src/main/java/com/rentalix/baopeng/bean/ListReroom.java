/*
 * Wraps a paged list of ReroomList2 entries: Items adds that list to the PagerData fields.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/**
 * 直播间首页
 */
public class ListReroom extends BaseResponse {
	private Items data;

	public Items getData() {
		return data;
	}

	public void setData(Items data) {
		this.data = data;
	}

	/**
	 * Items is an inner non-static class, so each instance needs an enclosing ListReroom.
	 */
	public class Items extends PagerData{
		private List<ReroomList2> items;

		public List<ReroomList2> getItems() {
			return items;
		}

		public void setItems(List<ReroomList2> items) {
			this.items = items;
		}

	}

}
