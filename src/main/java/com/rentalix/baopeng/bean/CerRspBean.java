/*
 * Returns the stored real-name verification record under data: name, number and two image fields,
 * all strings.
 */
package com.rentalix.baopeng.bean;

/** 实名认证信息 */
public class CerRspBean extends BaseResponse {
	private static final long serialVersionUID = 1L;
	private CerBean data;
	public CerBean getData() {
		return data;
	}
	public void setData(CerBean data) {
		this.data = data;
	}
	public static class CerBean {
		private String name;
		private String no;
		/**
		 * image and images are separate strings; images is not a list, and nothing here splits it
		 * into parts.
		 */
		private String image;
		private String images;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getNo() {
			return no;
		}
		public void setNo(String no) {
			this.no = no;
		}
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}
		public String getImages() {
			return images;
		}
		public void setImages(String images) {
			this.images = images;
		}
	}
}
