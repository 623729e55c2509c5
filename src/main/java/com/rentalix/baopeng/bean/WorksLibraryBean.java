package com.rentalix.baopeng.bean;

import java.util.List;

/** 作品库 */
public class WorksLibraryBean extends BaseResponse {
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
