/*
 * Carries one expert-review order: ids, a status code with a separate status text, order number,
 * post time, review text and voice path, amounts, and the reviewed work, company, professor and
 * coupon. Every field is a plain holder; the only extra member is a second getter for rMoney.
 */
package com.rentalix.baopeng.bean;

/** 专家点评订单详情 */
public class CommentDetailResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Data data;
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
	public static class Data {
		private String rid;
		private String status;
		/**
		 * status and statusStr are independent fields; nothing here derives one from the other.
		 */
		private String statusStr;
		private String orderNum;
		private String posttime;
		private String content;
		private String voicepath;
		/**
		 * userMoney, bpBean and rMoney are strings; parse them before doing any arithmetic.
		 */
		private String userMoney;
		private String bpBean;
		private WorkShowBean workshow;
		private Company company;
		private User professor;
		private CouponsBean coupons;
		private String rMoney;
		public String getRid() {
			return rid;
		}
		public void setRid(String rid) {
			this.rid = rid;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getStatusStr() {
			return statusStr;
		}
		public void setStatusStr(String statusStr) {
			this.statusStr = statusStr;
		}
		public String getOrderNum() {
			return orderNum;
		}
		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}
		public String getPosttime() {
			return posttime;
		}
		public void setPosttime(String posttime) {
			this.posttime = posttime;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getVoicepath() {
			return voicepath;
		}
		public void setVoicepath(String voicepath) {
			this.voicepath = voicepath;
		}
		public String getUserMoney() {
			return userMoney;
		}
		public void setUserMoney(String userMoney) {
			this.userMoney = userMoney;
		}
		public String getBpBean() {
			return bpBean;
		}
		public void setBpBean(String bpBean) {
			this.bpBean = bpBean;
		}
		public WorkShowBean getWorkshow() {
			return workshow;
		}
		public void setWorkshow(WorkShowBean workshow) {
			this.workshow = workshow;
		}
		public Company getCompany() {
			return company;
		}
		public void setCompany(Company company) {
			this.company = company;
		}
		public User getProfessor() {
			return professor;
		}
		public void setProfessor(User professor) {
			this.professor = professor;
		}
		public CouponsBean getCoupons() {
			return coupons;
		}
		public void setCoupons(CouponsBean coupons) {
			this.coupons = coupons;
		}
		/**
		 * getrMoney and getRMoney both return rMoney, so either name reads the same value; only
		 * setrMoney writes it.
		 */
		public String getrMoney() {
			return rMoney;
		}
		public void setrMoney(String rMoney) {
			this.rMoney = rMoney;
		}
		public String getRMoney() {
			return rMoney;
		}
	}
}
