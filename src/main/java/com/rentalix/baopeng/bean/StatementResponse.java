/*
 * Wraps one page of wallet and bean statement lines; each Items entry holds a time, type, money,
 * bpBean and payType as Strings, and hasMore says whether more lines remain.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 钱包/爆棚豆流水 */
public class StatementResponse extends BaseResponse {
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
			private String datetime;
			private String type;
			/**
			 * money and bpBean are separate text amounts on one line; callers parse each and
			 * handle null.
			 */
			private String money;
			private String bpBean;
			/**
			 * payType is text; no values are fixed here.
			 */
			private String payType;

			public String getDatetime() {
				return datetime;
			}

			public void setDatetime(String datetime) {
				this.datetime = datetime;
			}

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getMoney() {
				return money;
			}

			public void setMoney(String money) {
				this.money = money;
			}

			public String getBpBean() {
				return bpBean;
			}

			public void setBpBean(String bpBean) {
				this.bpBean = bpBean;
			}

			public String getPayType() {
				return payType;
			}

			public void setPayType(String payType) {
				this.payType = payType;
			}
		}
	}
}
