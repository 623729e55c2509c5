/*
 * Adds one page of forum posts to the paging fields inherited from PagerData.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

public class BbsThemeCenterIndex extends PagerData{
	
	private List<BbsThemeCenter> items;

	public List<BbsThemeCenter> getItems() {
		return items;
	}

	public void setItems(List<BbsThemeCenter> items) {
		this.items = items;
	}
	
	

}
