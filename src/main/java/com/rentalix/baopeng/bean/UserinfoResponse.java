package com.rentalix.baopeng.bean;

/** 他人主页返回 */
public class UserinfoResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private Userinfo user;

		public Userinfo getUser() {
			return user;
		}

		public void setUser(Userinfo user) {
			this.user = user;
		}
	}
}
