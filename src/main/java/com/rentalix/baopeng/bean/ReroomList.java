package com.rentalix.baopeng.bean;

/** 录音棚房间列表项；ReroomListAdapter 把它作为 "reroom" 传给按 ReroomList2 读取的 ReroomDetailsActivity */
public class ReroomList extends ReroomList2 {
	private static final long serialVersionUID = 1L;
}
