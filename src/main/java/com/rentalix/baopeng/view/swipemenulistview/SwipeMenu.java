/*
 * Collects, in the order added, the menu items that a SwipeMenuCreator adds for one row.
 */
package com.rentalix.baopeng.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，由 SwipeMenuCreator 填入菜单项
 */
public class SwipeMenu {

	final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}
}
