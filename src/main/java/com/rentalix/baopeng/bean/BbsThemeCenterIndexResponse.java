/*
 * Carries a Data payload holding a BbsThemeCenterIndex page of posts plus a separate topTiezis
 * list of BbsThemeCenter.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

public class BbsThemeCenterIndexResponse  extends BaseResponse{

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	  /**
	   * Data is an inner non-static class, so each instance is tied to an enclosing
	   * BbsThemeCenterIndexResponse and cannot be created with new without one.
	   */
	  public   class Data {

		private BbsThemeCenterIndex center;
		private List<BbsThemeCenter> topTiezis;

		public BbsThemeCenterIndex getCenter() {
			return center;
		}

		public void setCenter(BbsThemeCenterIndex center) {
			this.center = center;
		}

		public List<BbsThemeCenter> getTopTiezis() {
			return topTiezis;
		}

		public void setTopTiezis(List<BbsThemeCenter> topTiezis) {
			this.topTiezis = topTiezis;
		}

	}
}
