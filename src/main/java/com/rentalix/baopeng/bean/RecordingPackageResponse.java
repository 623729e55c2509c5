/*
 * Wraps one page of RecordingPackage items, with PagerData's hasMore saying whether to load the
 * next page; getItems returns the stored list.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 录音套餐列表 */
public class RecordingPackageResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data extends PagerData {
		private List<RecordingPackage> items;

		public List<RecordingPackage> getItems() {
			return items;
		}

		public void setItems(List<RecordingPackage> items) {
			this.items = items;
		}
	}
}
