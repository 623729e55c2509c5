/*
 * Describes a priced work with price, sales, posters and credit names such as singer, composer and
 * lyricser, all kept as Strings. There are two creation-time setters: setCreatetime stores the raw
 * value only, while setCreattime writes the same createtime field and also derives timeString
 * through HttpUtil. getCreatetime returns the raw field, but getCreattime returns the derived
 * timeString. Which getter to call therefore depends on whether the raw or the display form is
 * wanted.
 */
package com.rentalix.baopeng.bean;

import com.rentalix.baopeng.util.HttpUtil;

import java.io.Serializable;

public class WorkPayBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String song;
	private String away;
	private String sales;
	private String createtime;
	private String posterOrigin;
	private String posterSmall;
	private String price;
	/**
	 * Filled only by setCreattime; it has no setter of its own and stays null if only
	 * setCreatetime was called.
	 */
	private String timeString;
	
	private String lyricser;
	private String maker;
	private String singer;
	private String userid;
	private String sid;
	private String arrangement;
	private String composer;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getAway() {
		return away;
	}
	public void setAway(String away) {
		this.away = away;
	}
	public String getSales() {
		return sales;
	}
	public void setSales(String sales) {
		this.sales = sales;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getPosterOrigin() {
		return posterOrigin;
	}
	public void setPosterOrigin(String posterOrigin) {
		this.posterOrigin = posterOrigin;
	}
	public String getPosterSmall() {
		return posterSmall;
	}
	public void setPosterSmall(String posterSmall) {
		this.posterSmall = posterSmall;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCreattime() {
		return timeString;
	}
	public void setCreattime(String createtime) {
		 this.createtime = createtime;
		// A parse or format failure is caught: timeString becomes an empty string, the trace is
		// printed, and the raw createtime set just above is kept.
		try {
			timeString = HttpUtil.getTimeStringFromNow(HttpUtil.getTimeLong(createtime));
		} catch (Exception e) {
			timeString = "";
			e.printStackTrace();
		}
	}
	public String getLyricser() {
		return lyricser;
	}
	public void setLyricser(String lyricser) {
		this.lyricser = lyricser;
	}
	public String getMaker() {
		return maker;
	}
	public void setMaker(String maker) {
		this.maker = maker;
	}
	public String getSinger() {
		return singer;
	}
	public void setSinger(String singer) {
		this.singer = singer;
	}
	public String getSong() {
		return song;
	}
	public void setSong(String song) {
		this.song = song;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getComposer() {
		return composer;
	}
	public void setComposer(String composer) {
		this.composer = composer;
	}
	public String getArrangement() {
		return arrangement;
	}
	public void setArrangement(String arrangement) {
		this.arrangement = arrangement;
	}
	
}
