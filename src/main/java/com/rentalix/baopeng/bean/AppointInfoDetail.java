/*
 * Holds one recording-booking order as a detail view needs it: the booker's fields, the studio as
 * a Company, the package, an applied coupon, the producer, amounts, ratings and a list of payment
 * orders. It has no logic and does not extend BaseResponse, so it carries no code or message of
 * its own. Every numeric or coded value is a string, and no nested object gets a default, so each
 * stays null until set.
 */
package com.rentalix.baopeng.bean;

import java.util.List;

/** 录音预约订单详情；type 为 2、3 时是套餐订单，order 依次为定金和尾款 */
public class AppointInfoDetail {
	private String aid;
	private String userid;
	private String name;
	/**
	 * Compare type as text, for example "2".equals(getType()), not as an integer.
	 */
	private String type;
	private String status;
	private String reid;
	private String reName;
	private String reType;
	private String reContent;
	private String apDate;
	private String timeIds;
	private String timeLong;
	private String makeContent;
	/**
	 * Amounts are strings; any arithmetic on money, moneyDetail or userMoney needs parsing first,
	 * and parsing fails on empty or non-numeric text.
	 */
	private String money;
	private String moneyDetail;
	private String userMoney;
	private String apUsername;
	private String apUsermobile;
	private String comment;
	/**
	 * The two ratings are separate string fields, one for each rated party; no range is enforced
	 * here.
	 */
	private String mixerCommentLevel;
	private String mixroomCommentLevel;
	private Company company;
	/**
	 * Null unless set, so code outside the package-order types may find no package object.
	 */
	private RecordingPackage pkInfo;
	private CouponsBean coupons;
	private User producer;
	/**
	 * Read by index: entries 0 and 1 carry the two payments the class comment names, so check the
	 * size before reading index 1.
	 */
	private List<Order> order;
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getReid() {
		return reid;
	}
	public void setReid(String reid) {
		this.reid = reid;
	}
	public String getReName() {
		return reName;
	}
	public void setReName(String reName) {
		this.reName = reName;
	}
	public String getReType() {
		return reType;
	}
	public void setReType(String reType) {
		this.reType = reType;
	}
	public String getReContent() {
		return reContent;
	}
	public void setReContent(String reContent) {
		this.reContent = reContent;
	}
	public String getApDate() {
		return apDate;
	}
	public void setApDate(String apDate) {
		this.apDate = apDate;
	}
	public String getTimeIds() {
		return timeIds;
	}
	public void setTimeIds(String timeIds) {
		this.timeIds = timeIds;
	}
	public String getTimeLong() {
		return timeLong;
	}
	public void setTimeLong(String timeLong) {
		this.timeLong = timeLong;
	}
	public String getMakeContent() {
		return makeContent;
	}
	public void setMakeContent(String makeContent) {
		this.makeContent = makeContent;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getMoneyDetail() {
		return moneyDetail;
	}
	public void setMoneyDetail(String moneyDetail) {
		this.moneyDetail = moneyDetail;
	}
	public String getUserMoney() {
		return userMoney;
	}
	public void setUserMoney(String userMoney) {
		this.userMoney = userMoney;
	}
	public String getApUsername() {
		return apUsername;
	}
	public void setApUsername(String apUsername) {
		this.apUsername = apUsername;
	}
	public String getApUsermobile() {
		return apUsermobile;
	}
	public void setApUsermobile(String apUsermobile) {
		this.apUsermobile = apUsermobile;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getMixerCommentLevel() {
		return mixerCommentLevel;
	}
	public void setMixerCommentLevel(String mixerCommentLevel) {
		this.mixerCommentLevel = mixerCommentLevel;
	}
	public String getMixroomCommentLevel() {
		return mixroomCommentLevel;
	}
	public void setMixroomCommentLevel(String mixroomCommentLevel) {
		this.mixroomCommentLevel = mixroomCommentLevel;
	}
	public Company getCompany() {
		return company;
	}
	public void setCompany(Company company) {
		this.company = company;
	}
	public RecordingPackage getPkInfo() {
		return pkInfo;
	}
	public void setPkInfo(RecordingPackage pkInfo) {
		this.pkInfo = pkInfo;
	}
	public CouponsBean getCoupons() {
		return coupons;
	}
	public void setCoupons(CouponsBean coupons) {
		this.coupons = coupons;
	}
	public User getProducer() {
		return producer;
	}
	public void setProducer(User producer) {
		this.producer = producer;
	}
	public List<Order> getOrder() {
		return order;
	}
	public void setOrder(List<Order> order) {
		this.order = order;
	}
	/**
	 * Declares only its own serialVersionUID, so it behaves exactly as Orders.
	 */
	public static class Order extends Orders {
		private static final long serialVersionUID = 1L;
	}
}
