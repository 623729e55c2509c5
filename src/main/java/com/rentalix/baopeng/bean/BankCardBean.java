/*
 * Wraps the user's saved bank cards as a list under data.items; each card holds its record id,
 * card number field, bank name, account name and phone, all as strings.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 银行卡列表 */
public class BankCardBean extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Data data;
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
	/**
	 * Data carries no paging fields. Neither Data nor BankCard implements Serializable, so a card
	 * cannot be put into an Intent extra as a Serializable on its own.
	 */
	public static class Data {
		private List<BankCard> items;
		public List<BankCard> getItems() {
			return items;
		}
		public void setItems(List<BankCard> items) {
			this.items = items;
		}
		/**
		 * Plain holder with five string fields and no validation; any formatting or masking of the
		 * card number happens elsewhere.
		 */
		public static class BankCard {
			private String bcid;
			private String cardid;
			private String bankname;
			private String bankUsername;
			private String bankPhone;
			public String getBcid() {
				return bcid;
			}
			public void setBcid(String bcid) {
				this.bcid = bcid;
			}
			public String getCardid() {
				return cardid;
			}
			public void setCardid(String cardid) {
				this.cardid = cardid;
			}
			public String getBankname() {
				return bankname;
			}
			public void setBankname(String bankname) {
				this.bankname = bankname;
			}
			public String getBankUsername() {
				return bankUsername;
			}
			public void setBankUsername(String bankUsername) {
				this.bankUsername = bankUsername;
			}
			public String getBankPhone() {
				return bankPhone;
			}
			public void setBankPhone(String bankPhone) {
				this.bankPhone = bankPhone;
			}
		}
	}
}
