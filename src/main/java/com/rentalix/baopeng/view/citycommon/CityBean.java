/*
 * Holds a city name plus a group tag and pinyin that IndexBar fills in; until then tag "#" sorts
 * it last.
 */
package com.rentalix.baopeng.view.citycommon;

/**
 * 城市，tag 为拼音首字母（IndexBar 设置）
 */
public class CityBean {

	private String city;
	String tag = "#";
	String pinyin = "";

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
