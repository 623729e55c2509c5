/*
 * Holds one service order: the ordering User, a list of Orders, a SongWritingInfo and a list of
 * WmcLog entries, plus many text fields for ids, payments, dates, status and access details. Every
 * accessor stores or returns its field as is, with no validation, copying or defaulting, so fields
 * never set read back as null.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;
import java.util.List;

public class ServiceOrder implements Serializable {

    private User user;
    /**
     * getOrder returns this list itself, not a copy, so changes made through the returned list are
     * seen by the bean.
     */
    private List<Orders> order;

    /**
     * smallKindAddress and smallKindPassword form one address/password pair; workAddress and
     * workPassword further down form a separate pair that is set independently.
     */
    private String comment;
    private String smallKindAddress;
    private String smallKindPassword;

    /**
     * wmcMobile and wmcUsername are plain strings separate from the User object above; nothing
     * keeps them in step.
     */
    private String wmcMobile;
    private String wmcUsername;

    private String woId;
    private String userid;
    /**
     * firstPayNum, endPayNum, wmctPrice and userMoney are text, so a caller adding, say, "30" and
     * "70" must parse both first, and must handle null or non-numeric values.
     */
    private String firstPayNum;
    private String endPayNum;
    private String toPayUserid;
    /**
     * woCreatetime and woDeliveryDate stay in whatever text format was set; no date parsing
     * happens here.
     */
    private String woCreatetime;
    private String wmcId;
    private String wmctPrice;
    private String woMakeRequire;
    private String woDeliveryDate;
    /**
     * status is free text; this class defines no allowed values and does not check transitions.
     */
    private String status;

    private String workAddress;
    private String workPassword;
    private String userMoney;
    /**
     * pkInfo is typed SongWritingInfo; serializing a ServiceOrder requires it, the User and every
     * list element, when present, to be serializable.
     */
    private SongWritingInfo pkInfo;
    /**
     * getWmcLog returns the stored list reference, so the order of entries is whatever the setter
     * received.
     */
    private List<WmcLog> wmcLog;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<Orders> getOrder() {
        return order;
    }

    public void setOrder(List<Orders> order) {
        this.order = order;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSmallKindAddress() {
        return smallKindAddress;
    }

    public void setSmallKindAddress(String smallKindAddress) {
        this.smallKindAddress = smallKindAddress;
    }

    public String getSmallKindPassword() {
        return smallKindPassword;
    }

    public void setSmallKindPassword(String smallKindPassword) {
        this.smallKindPassword = smallKindPassword;
    }

    public String getWmcMobile() {
        return wmcMobile;
    }

    public void setWmcMobile(String wmcMobile) {
        this.wmcMobile = wmcMobile;
    }

    public String getWmcUsername() {
        return wmcUsername;
    }

    public void setWmcUsername(String wmcUsername) {
        this.wmcUsername = wmcUsername;
    }

    public String getWoId() {
        return woId;
    }

    public void setWoId(String woId) {
        this.woId = woId;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getFirstPayNum() {
        return firstPayNum;
    }

    public void setFirstPayNum(String firstPayNum) {
        this.firstPayNum = firstPayNum;
    }

    public String getEndPayNum() {
        return endPayNum;
    }

    public void setEndPayNum(String endPayNum) {
        this.endPayNum = endPayNum;
    }

    public String getToPayUserid() {
        return toPayUserid;
    }

    public void setToPayUserid(String toPayUserid) {
        this.toPayUserid = toPayUserid;
    }

    public String getWoCreatetime() {
        return woCreatetime;
    }

    public void setWoCreatetime(String woCreatetime) {
        this.woCreatetime = woCreatetime;
    }

    public String getWmcId() {
        return wmcId;
    }

    public void setWmcId(String wmcId) {
        this.wmcId = wmcId;
    }

    public String getWmctPrice() {
        return wmctPrice;
    }

    public void setWmctPrice(String wmctPrice) {
        this.wmctPrice = wmctPrice;
    }

    public String getWoMakeRequire() {
        return woMakeRequire;
    }

    public void setWoMakeRequire(String woMakeRequire) {
        this.woMakeRequire = woMakeRequire;
    }

    public String getWoDeliveryDate() {
        return woDeliveryDate;
    }

    public void setWoDeliveryDate(String woDeliveryDate) {
        this.woDeliveryDate = woDeliveryDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public String getWorkPassword() {
        return workPassword;
    }

    public void setWorkPassword(String workPassword) {
        this.workPassword = workPassword;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public SongWritingInfo getPkInfo() {
        return pkInfo;
    }

    public void setPkInfo(SongWritingInfo pkInfo) {
        this.pkInfo = pkInfo;
    }

    public List<WmcLog> getWmcLog() {
        return wmcLog;
    }

    public void setWmcLog(List<WmcLog> wmcLog) {
        this.wmcLog = wmcLog;
    }
}
