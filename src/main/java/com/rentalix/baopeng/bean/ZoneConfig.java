package com.rentalix.baopeng.bean;

import java.io.Serializable;

/**
 * One time zone entry from the zone config response. All three fields are plain strings, and
 * nothing here parses or checks them.
 */
public class ZoneConfig implements Serializable {
    /**
     * @return zoneStr
     */
    public String getZoneStr() {
	return zoneStr;
    }

    /**
     * @param zoneStr
     *            要设置的 zoneStr
     */
    public void setZoneStr(String zoneStr) {
	this.zoneStr = zoneStr;
    }

    /**
     * @return zcTime
     */
    public String getZcTime() {
	return zcTime;
    }

    /**
     * @param zcTime
     *            要设置的 zcTime
     */
    public void setZcTime(String zcTime) {
	this.zcTime = zcTime;
    }

    /**
     * @return zcId
     */
    public String getZcId() {
	return zcId;
    }

    /**
     * @param zcId
     *            要设置的 zcId
     */
    public void setZcId(String zcId) {
	this.zcId = zcId;
    }
    /**
     * 时区字符串
     */
    private String zoneStr;
    /**
     * 时区时间字符串
     */
    private String zcTime;
    /**
     * 时区id
     */
    private String zcId;

}
