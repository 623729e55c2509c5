package com.rentalix.baopeng.bean;

import java.util.List;

/** 作品列表 */
public class WorkShowResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private Workshow workshow;

		public Workshow getWorkshow() {
			return workshow;
		}

		public void setWorkshow(Workshow workshow) {
			this.workshow = workshow;
		}

		public static class Workshow extends PagerData {
			private List<WorkShowBean> items;

			public List<WorkShowBean> getItems() {
				return items;
			}

			public void setItems(List<WorkShowBean> items) {
				this.items = items;
			}
		}
	}
}
