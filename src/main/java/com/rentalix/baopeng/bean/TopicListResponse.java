/*
 * Nests the paging one level deeper than the other lists: data holds lifeshow, and lifeshow
 * carries hasMore and the TopicBean items, so callers read getData, then getLifeshow, checking
 * each for null.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 生活秀列表 */
public class TopicListResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private Lifeshow lifeshow;

		public Lifeshow getLifeshow() {
			return lifeshow;
		}

		public void setLifeshow(Lifeshow lifeshow) {
			this.lifeshow = lifeshow;
		}

		public static class Lifeshow extends PagerData {
			private List<TopicBean> items;

			public List<TopicBean> getItems() {
				return items;
			}

			public void setItems(List<TopicBean> items) {
				this.items = items;
			}
		}
	}
}
