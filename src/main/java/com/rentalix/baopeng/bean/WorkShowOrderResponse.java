package com.rentalix.baopeng.bean;

import java.util.List;

/** 点评订单列表 */
public class WorkShowOrderResponse extends BaseResponse {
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
			private String rid;
			private String posttime;
			private String rMoney;
			private String statusStr;
			private WorkShowBean workshow;

			public String getRid() {
				return rid;
			}

			public void setRid(String rid) {
				this.rid = rid;
			}

			public String getPosttime() {
				return posttime;
			}

			public void setPosttime(String posttime) {
				this.posttime = posttime;
			}

			public String getRMoney() {
				return rMoney;
			}

			public void setRMoney(String rMoney) {
				this.rMoney = rMoney;
			}

			public String getStatusStr() {
				return statusStr;
			}

			public void setStatusStr(String statusStr) {
				this.statusStr = statusStr;
			}

			public WorkShowBean getWorkshow() {
				return workshow;
			}

			public void setWorkshow(WorkShowBean workshow) {
				this.workshow = workshow;
			}
		}
	}
}
