package com.rentalix.baopeng.view.swipemenulistview;

/**
 * SwipeMenuCreater for create SwipeMenu
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
