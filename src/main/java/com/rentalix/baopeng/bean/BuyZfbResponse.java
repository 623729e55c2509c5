/*
 * Carries the order data for an Alipay payment: trade number, amount, product name and
 * description, all as strings under data. Because amount is text, any numeric use needs parsing
 * first.
 */
package com.rentalix.baopeng.bean;

/** 支付宝下单 */
public class BuyZfbResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Data data;
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
	/**
	 * Not paged and not Serializable; it only exists as the data field of the response.
	 */
	public static class Data {
		private String tradeNO;
		private String amount;
		private String productName;
		private String productDescription;
		public String getTradeNO() {
			return tradeNO;
		}
		public void setTradeNO(String tradeNO) {
			this.tradeNO = tradeNO;
		}
		public String getAmount() {
			return amount;
		}
		public void setAmount(String amount) {
			this.amount = amount;
		}
		public String getProductName() {
			return productName;
		}
		public void setProductName(String productName) {
			this.productName = productName;
		}
		public String getProductDescription() {
			return productDescription;
		}
		public void setProductDescription(String productDescription) {
			this.productDescription = productDescription;
		}
	}
}
