/*
 * Holds one listing with text fields for ids, name, intro, price, region, share link and flags,
 * plus its User and a list of AvatarBean posters. Accessors store and return values unchanged and
 * never copy the poster list.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;
import java.util.List;

public class SongWriting implements Serializable {

    /**
     * wmctCreatetime is raw text; parsing is left to callers.
     */
    private String wmctCreatetime;
    /**
     * issave, isTerraceEnsure and isAutoBackpay are flags held as strings, so tests compare text
     * values and a null means the flag was never set.
     */
    private String issave;
    /**
     * wmcId and wmctId are distinct fields; setting one does not affect the other.
     */
    private String wmcId;
    private String wmcIntro;
    private String wmcName;
    private String wmctId;
    /**
     * wmctPrice is a string, so a price must be parsed before arithmetic.
     */
    private String wmctPrice;
    /**
     * wmctArea, wmctCity and wmctProvince are independent; no check ensures they describe the same
     * place.
     */
    private String wmctArea;
    private String wmcShareurl;
    private String isTerraceEnsure;
    private String wmctCity;
    private User user;
    /**
     * getWmcPoster returns this exact list, so edits to it change the bean, and a null list means
     * posters were never set.
     */
    private List<AvatarBean> wmcPoster;
    private String wmctProvince;

    private String isAutoBackpay;

    public List<AvatarBean> getWmcPoster() {
        return wmcPoster;
    }

    public void setWmcPoster(List<AvatarBean> wmcPoster) {
        this.wmcPoster = wmcPoster;
    }

    public String getWmctCity() {
        return wmctCity;
    }

    public void setWmctCity(String wmctCity) {
        this.wmctCity = wmctCity;
    }

    public String getWmcId() {
        return wmcId;
    }

    public void setWmcId(String wmcId) {
        this.wmcId = wmcId;
    }

    public String getWmctId() {
        return wmctId;
    }

    public void setWmctId(String wmctId) {
        this.wmctId = wmctId;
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

    public String getWmcShareurl() {
        return wmcShareurl;
    }

    public void setWmcShareurl(String wmcShareurl) {
        this.wmcShareurl = wmcShareurl;
    }

    public String getIsTerraceEnsure() {
        return isTerraceEnsure;
    }

    public void setIsTerraceEnsure(String isTerraceEnsure) {
        this.isTerraceEnsure = isTerraceEnsure;
    }

    public String getWmcIntro() {
        return wmcIntro;
    }

    public void setWmcIntro(String wmcIntro) {
        this.wmcIntro = wmcIntro;
    }

    public String getWmctCreatetime() {
        return wmctCreatetime;
    }

    public void setWmctCreatetime(String wmctCreatetime) {
        this.wmctCreatetime = wmctCreatetime;
    }

    public String getIssave() {
        return issave;
    }

    public void setIssave(String issave) {
        this.issave = issave;
    }

    public String getWmcName() {
        return wmcName;
    }

    public void setWmcName(String wmcName) {
        this.wmcName = wmcName;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getWmctProvince() {
        return wmctProvince;
    }

    public void setWmctProvince(String wmctProvince) {
        this.wmctProvince = wmctProvince;
    }

    public String getIsAutoBackpay() {
        return isAutoBackpay;
    }

    public void setIsAutoBackpay(String isAutoBackpay) {
        this.isAutoBackpay = isAutoBackpay;
    }
}
