/*
 * Carries the show home page in one reply: Bbs, Bigreview and LiveShow lists, each of which may be
 * null, with no paging flag.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 秀场首页 */
public class ShowIndexResponse extends BaseResponse {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private List<Bbs> bbs;
		private List<Bigreview> bigreview;
		/**
		 * liveshow reuses the LiveShow type also used by LiveShowResponse.
		 */
		private List<LiveShow> liveshow;

		public List<Bbs> getBbs() {
			return bbs;
		}

		public void setBbs(List<Bbs> bbs) {
			this.bbs = bbs;
		}

		public List<Bigreview> getBigreview() {
			return bigreview;
		}

		public void setBigreview(List<Bigreview> bigreview) {
			this.bigreview = bigreview;
		}

		public List<LiveShow> getLiveshow() {
			return liveshow;
		}

		public void setLiveshow(List<LiveShow> liveshow) {
			this.liveshow = liveshow;
		}
	}
}
