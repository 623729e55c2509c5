/*
 * Holds one package record: text fields for its id, intro, price, links, region, type, content and
 * time, an AvatarBean image and a Company. Accessors store and return values unchanged; the title
 * has two getter/setter pairs that share one field.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

public class RecordingPackage implements Serializable {
    private String pkId;

    /**
     * pkImg and company are the object-typed fields; serializing this class needs both, when
     * non-null, to be serializable.
     */
    private AvatarBean pkImg;
    private String pkIntro;
    /**
     * pkPrice is text, so a value such as "99.00" must be parsed by callers before any arithmetic.
     */
    private String pkPrice;
    /**
     * pkShareUrl and shareurl are separate fields; setting one leaves the other unchanged.
     */
    private String pkShareUrl;
    private String pkContentUrl;
    /**
     * pkZone, pkCity and pkProvince are independent strings; no check ties a city to its province.
     */
    private String pkZone;
    private String pkCity;
    private String pkProvince;
    private String pkType;
    private String pkContent;
    private String pkCreatetime;


    /**
     * iscollect and issave are flags kept as strings, so callers compare text rather than
     * booleans.
     */
    private String iscollect;
    private String shareurl;

    private Company company;
    private String pKTitle;
    private String issave;

    /**
     * getpKTitle and getPkTitle both return pKTitle, and setpKTitle and setPkTitle both write it,
     * so a value set through one pair is read back through the other.
     */
    public String getpKTitle() {
        return pKTitle;
    }

    public void setpKTitle(String pKTitle) {
        this.pKTitle = pKTitle;
    }

    public String getIscollect() {
        return iscollect;
    }

    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public String getPkProvince() {
        return pkProvince;
    }

    public void setPkProvince(String pkProvince) {
        this.pkProvince = pkProvince;
    }

    public String getPkIntro() {
        return pkIntro;
    }

    public void setPkIntro(String pkIntro) {
        this.pkIntro = pkIntro;
    }

    public String getPkCity() {
        return pkCity;
    }

    public void setPkCity(String pkCity) {
        this.pkCity = pkCity;
    }

    public String getPkZone() {
        return pkZone;
    }

    public void setPkZone(String pkZone) {
        this.pkZone = pkZone;
    }

    public AvatarBean getPkImg() {
        return pkImg;
    }

    public void setPkImg(AvatarBean pkImg) {
        this.pkImg = pkImg;
    }

    public String getPkType() {
        return pkType;
    }

    public void setPkType(String pkType) {
        this.pkType = pkType;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getPkContent() {
        return pkContent;
    }

    public void setPkContent(String pkContent) {
        this.pkContent = pkContent;
    }

    public String getPkCreatetime() {
        return pkCreatetime;
    }

    public void setPkCreatetime(String pkCreatetime) {
        this.pkCreatetime = pkCreatetime;
    }

    public String getPkShareUrl() {
        return pkShareUrl;
    }

    public void setPkShareUrl(String pkShareUrl) {
        this.pkShareUrl = pkShareUrl;
    }

    public String getPkContentUrl() {
        return pkContentUrl;
    }

    public void setPkContentUrl(String pkContentUrl) {
        this.pkContentUrl = pkContentUrl;
    }

    public String getIssave() {
        return issave;
    }

    public void setIssave(String issave) {
        this.issave = issave;
    }

    public String getPkTitle() {
        return pKTitle;
    }

    public void setPkTitle(String pKTitle) {
        this.pKTitle = pKTitle;
    }

    public String getPkPrice() {
        return pkPrice;
    }

    public void setPkPrice(String pkPrice) {
        this.pkPrice = pkPrice;
    }

}
