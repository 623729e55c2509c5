package com.rentalix.baopeng.bean;

import java.util.List;

/** 收藏的作品 */
public class WorkShowCollectionResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data extends PagerData {
		private List<WorkShowBean> items;

		public List<WorkShowBean> getItems() {
			return items;
		}

		public void setItems(List<WorkShowBean> items) {
			this.items = items;
		}
	}
}
