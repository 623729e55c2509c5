/*
 * Carries the order reply for a music download: data holds a PayMusicBean, whose paydata groups
 * the fields a payment client needs. Every PayData field is a String, so the timestamp and the
 * total amount arrive as text. Callers walk data, then paydata, checking each for null before
 * reading.
 */
package com.rentalix.baopeng.bean;

/** 音乐下载下单返回，paydata 为第三方支付参数 */
public class PayMusicRspBean extends BaseResponse {
	private PayMusicBean data;

	public PayMusicBean getData() {
		return data;
	}

	public void setData(PayMusicBean data) {
		this.data = data;
	}

	public static class PayMusicBean {
		private PayData paydata;

		public PayData getPaydata() {
			return paydata;
		}

		public void setPaydata(PayData paydata) {
			this.paydata = paydata;
		}

		/**
		 * One class holds two sets of keys: appid, partnerid, prepayid, noncestr, timestamp and
		 * sign in one, subject, outTradeNo, totalAmount and notifyUrl in the other; nothing here
		 * requires either set to be filled.
		 */
		public static class PayData {
			private String appid;
			private String partnerid;
			private String prepayid;
			private String noncestr;
			private String timestamp;
			/**
			 * sign is held as received; nothing in this class computes or checks it.
			 */
			private String sign;
			private String subject;
			private String outTradeNo;
			private String totalAmount;
			private String notifyUrl;

			public String getAppid() {
				return appid;
			}

			public void setAppid(String appid) {
				this.appid = appid;
			}

			public String getPartnerid() {
				return partnerid;
			}

			public void setPartnerid(String partnerid) {
				this.partnerid = partnerid;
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

			public String getSubject() {
				return subject;
			}

			public void setSubject(String subject) {
				this.subject = subject;
			}

			public String getOutTradeNo() {
				return outTradeNo;
			}

			public void setOutTradeNo(String outTradeNo) {
				this.outTradeNo = outTradeNo;
			}

			public String getTotalAmount() {
				return totalAmount;
			}

			public void setTotalAmount(String totalAmount) {
				this.totalAmount = totalAmount;
			}

			public String getNotifyUrl() {
				return notifyUrl;
			}

			public void setNotifyUrl(String notifyUrl) {
				this.notifyUrl = notifyUrl;
			}
		}
	}
}
