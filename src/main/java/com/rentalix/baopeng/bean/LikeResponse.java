/*
 * Returns the like state and count after a like request; islike and likecount stay Strings, so
 * callers parse them, unlike PraiseResponse, which holds a boolean and an int.
 */
package com.rentalix.baopeng.bean;

/** 点赞结果 */
public class LikeResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Data data;
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
	public static class Data {
		private String islike;
		private String likecount;
		public String getIslike() {
			return islike;
		}
		public void setIslike(String islike) {
			this.islike = islike;
		}
		public String getLikecount() {
			return likecount;
		}
		public void setLikecount(String likecount) {
			this.likecount = likecount;
		}
	}
}
