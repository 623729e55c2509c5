/*
 * Wraps one page of system notices; each Items entry holds title, time, detail, poster, type and
 * ntypeid, all as Strings, and the inherited hasMore marks whether more pages follow.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 系统消息列表 */
public class NoticelistResponse extends BaseResponse {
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
			private String title;
			private String datetime;
			private String detail;
			/**
			 * poster here is a String, unlike Event and PKShowBean, where it is an AvatarBean.
			 */
			private String poster;
			/**
			 * type and ntypeid are plain text; nothing here limits their values, so any branching
			 * on them is done by callers.
			 */
			private String type;
			private String ntypeid;

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getDatetime() {
				return datetime;
			}

			public void setDatetime(String datetime) {
				this.datetime = datetime;
			}

			public String getDetail() {
				return detail;
			}

			public void setDetail(String detail) {
				this.detail = detail;
			}

			public String getPoster() {
				return poster;
			}

			public void setPoster(String poster) {
				this.poster = poster;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getNtypeid() {
				return ntypeid;
			}

			public void setNtypeid(String ntypeid) {
				this.ntypeid = ntypeid;
			}
		}
	}
}
