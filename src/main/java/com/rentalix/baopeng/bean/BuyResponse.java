/*
 * Carries the values the order call returns for a WeChat payment: app id, parentid, prepay id,
 * nonce string, timestamp and signature, all as strings under data. Nothing here builds or checks
 * a request, and sign is not computed on the client side in this class.
 */
package com.rentalix.baopeng.bean;

/** 微信支付下单 */
public class BuyResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private CommunityData data;
	public CommunityData getData() {
		return data;
	}
	public void setData(CommunityData data) {
		this.data = data;
	}
	/**
	 * Not paged and not Serializable; it only exists as the data field of the response.
	 */
	public static class CommunityData {
		private String appid;
		private String parentid;
		private String prepayid;
		private String noncestr;
		private String timestamp;
		private String sign;
		public String getAppid() {
			return appid;
		}
		public void setAppid(String appid) {
			this.appid = appid;
		}
		public String getParentid() {
			return parentid;
		}
		public void setParentid(String parentid) {
			this.parentid = parentid;
		}
		public String getPrepayid() {
			return prepayid;
		}
		public void setPrepayid(String prepayid) {
			this.prepayid = prepayid;
		}
		public String getNoncestr() {
			return noncestr;
		}
		public void setNoncestr(String noncestr) {
			this.noncestr = noncestr;
		}
		public String getTimestamp() {
			return timestamp;
		}
		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}
		public String getSign() {
			return sign;
		}
		public void setSign(String sign) {
			this.sign = sign;
		}
	}
}
