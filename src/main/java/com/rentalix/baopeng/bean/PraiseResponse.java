/*
 * Keeps the praise result at the top level, with no data wrapper; stillPraise defaults to false
 * and praiseCnt to 0, so a missing value cannot be told from a real false or zero.
 */
package com.rentalix.baopeng.bean;

/** 点赞结果：话题 id、是否仍为已赞、点赞数 */
public class PraiseResponse extends BaseResponse {
	private String topicid;
	private boolean stillPraise;
	private int praiseCnt;

	public String getTopicid() {
		return topicid;
	}

	public void setTopicid(String topicid) {
		this.topicid = topicid;
	}

	public boolean isStillPraise() {
		return stillPraise;
	}

	public void setStillPraise(boolean stillPraise) {
		this.stillPraise = stillPraise;
	}

	public int getPraiseCnt() {
		return praiseCnt;
	}

	public void setPraiseCnt(int praiseCnt) {
		this.praiseCnt = praiseCnt;
	}
}
