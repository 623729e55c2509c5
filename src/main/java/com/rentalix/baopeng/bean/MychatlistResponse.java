/*
 * Wraps one page of chat sessions; each Items entry holds a User plus datetime, content and count
 * as Strings, and the inherited hasMore marks whether more sessions remain.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 私信会话列表 */
public class MychatlistResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data extends PagerData {
		private List<Items> items;

		public List<Items> getItems() {
			return items;
		}

		public void setItems(List<Items> items) {
			this.items = items;
		}

		public static class Items {
			private User user;
			private String datetime;
			private String content;
			/**
			 * count is text, so code that shows it as a number or compares it with zero must parse
			 * it and handle null.
			 */
			private String count;

			public User getUser() {
				return user;
			}

			public void setUser(User user) {
				this.user = user;
			}

			public String getDatetime() {
				return datetime;
			}

			public void setDatetime(String datetime) {
				this.datetime = datetime;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public String getCount() {
				return count;
			}

			public void setCount(String count) {
				this.count = count;
			}
		}
	}
}
