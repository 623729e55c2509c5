/*
 * Wraps the upload result as a list of AvatarBean items; Data has no hasMore flag, and a null data
 * or items must be checked before use.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 上传图片的结果 */
public class ImgResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private Data data;
	public Data getData() {
		return data;
	}
	public void setData(Data data) {
		this.data = data;
	}
	public static class Data {
		private List<AvatarBean> items;
		public List<AvatarBean> getItems() {
			return items;
		}
		public void setItems(List<AvatarBean> items) {
			this.items = items;
		}
	}
}
