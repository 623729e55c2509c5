/*
 * Wraps one page of direct messages: PagerData supplies paging and items the ChatItem entries.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 私信记录 */
public class ChatInfoResponse extends BaseResponse {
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
		private List<ChatItem> items;
		public List<ChatItem> getItems() {
			return items;
		}
		public void setItems(List<ChatItem> items) {
			this.items = items;
		}
	}
}
