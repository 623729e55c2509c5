/*
 * Base for the paged Data classes; hasMore starts false, so a reply that never sets it reads as
 * the last page.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

/**
 * 分页数据：hasMore 表示是否还有下一页
 */
public class PagerData implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean hasMore;

	public boolean hasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
}
