/*
 * Wraps one page of events: PagerData adds paging, and list holds the entries, each with an id,
 * title, introduction, start time and cover image. Unlike the other paged responses in this
 * document, the entries sit under list rather than items.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 活动赛事列表 */
public class CampaignCompetition extends BaseResponse {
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
		private List<ListData> list;
		public List<ListData> getList() {
			return list;
		}
		public void setList(List<ListData> list) {
			this.list = list;
		}
		public static class ListData {
			private String id;
			private String title;
			private String introduction;
			/**
			 * A string as received; no date parsing happens here.
			 */
			private String startTime;
			/**
			 * The cover uses Avatar, so it offers origin and small URLs with no fallback when one
			 * is missing.
			 */
			private Avatar cover;
			public String getId() {
				return id;
			}
			public void setId(String id) {
				this.id = id;
			}
			public String getTitle() {
				return title;
			}
			public void setTitle(String title) {
				this.title = title;
			}
			public String getIntroduction() {
				return introduction;
			}
			public void setIntroduction(String introduction) {
				this.introduction = introduction;
			}
			public String getStartTime() {
				return startTime;
			}
			public void setStartTime(String startTime) {
				this.startTime = startTime;
			}
			public Avatar getCover() {
				return cover;
			}
			public void setCover(Avatar cover) {
				this.cover = cover;
			}
		}
	}
}
