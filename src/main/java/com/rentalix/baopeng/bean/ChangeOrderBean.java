/*
 * Wraps the recalculated order price: data.items is a single object, not a list, holding money and
 * money_detail as strings.
 */
package com.rentalix.baopeng.bean;

/** 换用优惠券或余额后重算的订单金额 */
public class ChangeOrderBean extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Data data;
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
	public static class Data {
		private Items items;
		public Items getItems() {
			return items;
		}
		public void setItems(Items items) {
			this.items = items;
		}
		public static class Items {
			private String money;
			/**
			 * The underscore spelling differs from moneyDetail in AppointInfoDetail, and the
			 * accessors keep it, so read it with getMoney_detail.
			 */
			private String money_detail;
			public String getMoney() {
				return money;
			}
			public void setMoney(String money) {
				this.money = money;
			}
			public String getMoney_detail() {
				return money_detail;
			}
			public void setMoney_detail(String money_detail) {
				this.money_detail = money_detail;
			}
		}
	}
}
