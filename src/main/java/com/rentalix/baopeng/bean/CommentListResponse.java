/*
 * Wraps the comments on one item as a list under data.items, each with its id, author, text and
 * time. CommentAdapter reads these fields directly and sends cid as pid when the user replies.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 评论列表 */
public class CommentListResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Data data;
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
	/**
	 * Data does not extend PagerData, so this response has no paging fields.
	 */
	public static class Data {
		private List<Items> items;
		public List<Items> getItems() {
			return items;
		}
		public void setItems(List<Items> items) {
			this.items = items;
		}
		public static class Items {
			private String cid;
			/**
			 * CommentAdapter dereferences this without a null check, so every item it shows needs
			 * a user.
			 */
			private User user;
			private String content;
			private String datetime;
			public String getCid() {
				return cid;
			}
			public void setCid(String cid) {
				this.cid = cid;
			}
			public User getUser() {
				return user;
			}
			public void setUser(User user) {
				this.user = user;
			}
			public String getContent() {
				return content;
			}
			public void setContent(String content) {
				this.content = content;
			}
			public String getDatetime() {
				return datetime;
			}
			public void setDatetime(String datetime) {
				this.datetime = datetime;
			}
		}
	}
}
