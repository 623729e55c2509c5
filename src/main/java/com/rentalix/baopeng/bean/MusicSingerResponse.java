/*
 * Puts the singer list directly in data, with no Data wrapper and no paging flag.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 歌手列表 */
public class MusicSingerResponse extends BaseResponse {
	private List<User> data;

	public List<User> getData() {
		return data;
	}

	public void setData(List<User> data) {
		this.data = data;
	}
}
