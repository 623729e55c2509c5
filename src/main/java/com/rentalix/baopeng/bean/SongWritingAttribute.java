/*
 * Holds one name/value attribute as text, with its own id, a wmcId and a creation time, all stored
 * and returned unchanged by plain accessors.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

public class SongWritingAttribute implements Serializable {
    private String wmcaId;
    private String wmcaName;
    /**
     * wmcaValue is a string whatever the attribute, so typed use requires parsing by the caller.
     */
    private String wmcaValue;
    /**
     * wmcId carries the same field name as in SongWriting; nothing in this class checks that it
     * refers to an existing one.
     */
    private String wmcId;
    private String creattime;

    public String getWmcaId() {
        return wmcaId;
    }

    public void setWmcaId(String wmcaId) {
        this.wmcaId = wmcaId;
    }

    public String getWmcaName() {
        return wmcaName;
    }

    public void setWmcaName(String wmcaName) {
        this.wmcaName = wmcaName;
    }

    public String getWmcaValue() {
        return wmcaValue;
    }

    public void setWmcaValue(String wmcaValue) {
        this.wmcaValue = wmcaValue;
    }

    public String getWmcId() {
        return wmcId;
    }

    public void setWmcId(String wmcId) {
        this.wmcId = wmcId;
    }

    public String getCreattime() {
        return creattime;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }


}
