/*
 * Holds one song-writing entry as plain String fields, plus lists of AvatarBean posters,
 * SongWritingAttribute entries and SongWritingMusics tracks, and a User. Every getter and setter
 * only reads or writes its own field, with no checks or conversion. Flags such as iscollect,
 * issave and the four is* service fields stay Strings, so callers decide how to read them. It
 * implements Serializable without a serialVersionUID, so the JVM derives one from the class shape,
 * and that value changes whenever fields are added or removed.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;
import java.util.List;

public class SongWritingInfo implements Serializable{
	private String iscollect;
	/**
	 * Lists are stored by reference: the setter keeps the caller's list and the getter hands back
	 * the same object, so a change made through either side shows in this bean.
	 */
	private List<AvatarBean> wmcPoster;
	private String wmcId;
	private String wmctType;
	private String wmctArea;
	private String wmctCity;
	private String wmcStatus;
	private String wmctId;
	private String wmcName;
	private String wmcShareurl;
	private String wmctProvince;
	private String wmctPrice;
	private String issave;
	private String wmcIntro;
	private String wmctUserid;
	private String wmctCreatetime;
	
	/**
	 * These four flags have no logic here; each is returned exactly as set, or null if never set.
	 */
	private String isTerraceEnsure;
	private String isAutoBackpay;
	private String is7dayDelivery;
	private String isMustPick;
	
	private List<SongWritingAttribute> attribute;
	public List<SongWritingAttribute> getAttribute() {
		return attribute;
	}
	public void setAttribute(List<SongWritingAttribute> attribute) {
		this.attribute = attribute;
	}
	public List<SongWritingMusics> getMusics() {
		return musics;
	}
	public void setMusics(List<SongWritingMusics> musics) {
		this.musics = musics;
	}
	/**
	 * Declared after its accessors, which Java allows; field order has no effect on the getters
	 * above.
	 */
	private List<SongWritingMusics> musics;
	/**
	 * Stored by reference like the lists, so edits to the User object after setUser show through
	 * getUser.
	 */
	private User user;
	
	public String getIscollect() {
		return iscollect;
	}
	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}
	public List<AvatarBean> getWmcPoster() {
		return wmcPoster;
	}
	public void setWmcPoster(List<AvatarBean> wmcPoster) {
		this.wmcPoster = wmcPoster;
	}
	public String getWmcId() {
		return wmcId;
	}
	public void setWmcId(String wmcId) {
		this.wmcId = wmcId;
	}
	public String getWmctType() {
		return wmctType;
	}
	public void setWmctType(String wmctType) {
		this.wmctType = wmctType;
	}
	public String getWmcName() {
		return wmcName;
	}
	public void setWmcName(String wmcName) {
		this.wmcName = wmcName;
	}
	public String getWmctId() {
		return wmctId;
	}
	public void setWmctId(String wmctId) {
		this.wmctId = wmctId;
	}
	public String getWmcIntro() {
		return wmcIntro;
	}
	public void setWmcIntro(String wmcIntro) {
		this.wmcIntro = wmcIntro;
	}
	public String getIsTerraceEnsure() {
		return isTerraceEnsure;
	}
	public void setIsTerraceEnsure(String isTerraceEnsure) {
		this.isTerraceEnsure = isTerraceEnsure;
	}
	public String getIsAutoBackpay() {
		return isAutoBackpay;
	}
	public void setIsAutoBackpay(String isAutoBackpay) {
		this.isAutoBackpay = isAutoBackpay;
	}
	public String getIs7dayDelivery() {
		return is7dayDelivery;
	}
	public void setIs7dayDelivery(String is7dayDelivery) {
		this.is7dayDelivery = is7dayDelivery;
	}
	public String getIsMustPick() {
		return isMustPick;
	}
	public void setIsMustPick(String isMustPick) {
		this.isMustPick = isMustPick;
	}
	public String getWmctUserid() {
		return wmctUserid;
	}
	public void setWmctUserid(String wmctUserid) {
		this.wmctUserid = wmctUserid;
	}
	public String getWmctCreatetime() {
		return wmctCreatetime;
	}
	public void setWmctCreatetime(String wmctCreatetime) {
		this.wmctCreatetime = wmctCreatetime;
	}
	public String getWmctProvince() {
		return wmctProvince;
	}
	public void setWmctProvince(String wmctProvince) {
		this.wmctProvince = wmctProvince;
	}
	public String getWmctCity() {
		return wmctCity;
	}
	public void setWmctCity(String wmctCity) {
		this.wmctCity = wmctCity;
	}
	public String getWmctArea() {
		return wmctArea;
	}
	public void setWmctArea(String wmctArea) {
		this.wmctArea = wmctArea;
	}
	public String getWmctPrice() {
		return wmctPrice;
	}
	public void setWmctPrice(String wmctPrice) {
		this.wmctPrice = wmctPrice;
	}
	public String getWmcStatus() {
		return wmcStatus;
	}
	public void setWmcStatus(String wmcStatus) {
		this.wmcStatus = wmcStatus;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getIssave() {
		return issave;
	}
	public void setIssave(String issave) {
		this.issave = issave;
	}
	public String getWmcShareurl() {
		return wmcShareurl;
	}
	public void setWmcShareurl(String wmcShareurl) {
		this.wmcShareurl = wmcShareurl;
	}
	
}
