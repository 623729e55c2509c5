/*
 * Wraps one page of SongWriting items; PagerData supplies hasMore, and getItems returns the stored
 * list rather than a copy.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 词曲创作服务列表 */
public class SongWritingResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data extends PagerData {
		private List<SongWriting> items;

		public List<SongWriting> getItems() {
			return items;
		}

		public void setItems(List<SongWriting> items) {
			this.items = items;
		}
	}
}
