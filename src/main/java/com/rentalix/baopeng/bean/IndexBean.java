/*
 * Groups the lists carried by IndexResponse: banners, albums, events, four lists of WorkShowBean
 * (list, download, hotmusic, recomusic) and three of User (musicmans, userrecoms, newmans). Each
 * list is an independent field with no default value, so any of them stays null until its setter
 * is called.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;
import java.util.List;

public class IndexBean implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across field changes that Java
	 * serialization treats as compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private List<Banner> banners;
	private List<Albums> albums;
	private List<Event> events;
	private List<User> musicmans;
	

	/**
	 * list and download have no label comment and hold the same element type as the labelled lists
	 * below, so only the field name tells them apart.
	 */
	private List<WorkShowBean> list;
	
	private List<WorkShowBean> download;
	//每周精选
	private List<WorkShowBean> hotmusic;
	//直播间推荐
	private List<WorkShowBean> recomusic;
	//意见领袖
	private List<User> userrecoms;
	//新人榜
	private List<User> newmans;
	
	
	public List<WorkShowBean> getDownload() {
		return download;
	}
	public void setDownload(List<WorkShowBean> download) {
		this.download = download;
	}
	public List<WorkShowBean> getList() {
		return list;
	}
	public void setList(List<WorkShowBean> list) {
		this.list = list;
	}
	public List<Albums> getAlbums() {
		return albums;
	}
	public void setAlbums(List<Albums> albums) {
		this.albums = albums;
	}
	public List<Event> getEvents() {
		return events;
	}
	public void setEvents(List<Event> events) {
		this.events = events;
	}
	public List<User> getMusicmans() {
		return musicmans;
	}
	public void setMusicmans(List<User> musicmans) {
		this.musicmans = musicmans;
	}
	public List<Banner> getBanners() {
		return banners;
	}
	public void setBanners(List<Banner> banners) {
		this.banners = banners;
	}
	public List<WorkShowBean> getHotmusic() {
		return hotmusic;
	}
	public void setHotmusic(List<WorkShowBean> hotmusic) {
		this.hotmusic = hotmusic;
	}
	public List<WorkShowBean> getRecomusic() {
		return recomusic;
	}
	public void setRecomusic(List<WorkShowBean> recomusic) {
		this.recomusic = recomusic;
	}
	public List<User> getUserrecoms() {
		return userrecoms;
	}
	public void setUserrecoms(List<User> userrecoms) {
		this.userrecoms = userrecoms;
	}
	public List<User> getNewmans() {
		return newmans;
	}
	public void setNewmans(List<User> newmans) {
		this.newmans = newmans;
	}
	
}
