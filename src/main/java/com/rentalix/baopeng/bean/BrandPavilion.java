/*
 * Holds the two Company lists of the brand hall: banners for the carousel and companys for the
 * listing. It does not extend BaseResponse, so it has no code or message.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 品牌馆首页：轮播的企业和企业列表 */
public class BrandPavilion {
	private List<Company> banners;
	private List<Company> companys;
	public List<Company> getBanners() {
		return banners;
	}
	public void setBanners(List<Company> banners) {
		this.banners = banners;
	}
	public List<Company> getCompanys() {
		return companys;
	}
	public void setCompanys(List<Company> companys) {
		this.companys = companys;
	}
}
