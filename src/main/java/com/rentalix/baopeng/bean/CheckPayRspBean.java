/*
 * Returns four strings under data; none is converted, so flags such as status and isPay must be
 * compared as text.
 */
package com.rentalix.baopeng.bean;

/** 作品是否可下载及是否已购买 */
public class CheckPayRspBean extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private CheckBean data;
	public CheckBean getData() {
		return data;
	}
	public void setData(CheckBean data) {
		this.data = data;
	}
	public static class CheckBean {
		private String status;
		private String sales;
		private String isPay;
		/**
		 * Stays null unless the response provides it; check it before starting a download.
		 */
		private String fileurl;
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getSales() {
			return sales;
		}
		public void setSales(String sales) {
			this.sales = sales;
		}
		public String getIsPay() {
			return isPay;
		}
		public void setIsPay(String isPay) {
			this.isPay = isPay;
		}
		public String getFileurl() {
			return fileurl;
		}
		public void setFileurl(String fileurl) {
			this.fileurl = fileurl;
		}
	}
}
