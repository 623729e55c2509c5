/*
 * Holds four text values for one type entry, read and written through plain accessors with no
 * validation.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

public class PalyedType implements Serializable {
    /**
     * wmctId, wmcType and wmctName are independent strings; setting one never alters another, and
     * createtime is kept unparsed.
     */
    private String wmctId;
    private String wmcType;
    private String wmctName;
    private String createtime;

    public String getWmctId() {
        return wmctId;
    }

    public void setWmctId(String wmctId) {
        this.wmctId = wmctId;
    }

    public String getWmcType() {
        return wmcType;
    }

    public void setWmcType(String wmcType) {
        this.wmcType = wmcType;
    }

    public String getWmctName() {
        return wmctName;
    }

    public void setWmctName(String wmctName) {
        this.wmctName = wmctName;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
