/*
 * Carries the download order summary: an sn plus price and money, all Strings, inside
 * PayMusicInfoBean; callers parse the amounts and check data for null.
 */
package com.rentalix.baopeng.bean;

/** 音乐下载订单信息 */
public class PayMusicInfoRspBean extends BaseResponse {
	private PayMusicInfoBean data;

	public PayMusicInfoBean getData() {
		return data;
	}

	public void setData(PayMusicInfoBean data) {
		this.data = data;
	}

	public static class PayMusicInfoBean {
		private String sn;
		/**
		 * price and money are kept apart; nothing here computes one from the other.
		 */
		private String price;
		private String money;

		public String getSn() {
			return sn;
		}

		public void setSn(String sn) {
			this.sn = sn;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}
	}
}
