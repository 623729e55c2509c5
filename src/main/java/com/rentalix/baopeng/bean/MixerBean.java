/*
 * Carries five string values with a fixed serialVersionUID, accessed through plain getters and
 * setters that store and return exactly what they are given.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

public class MixerBean implements Serializable {
    /**
     * An explicit version keeps serialized instances readable after compatible field changes,
     * instead of relying on the computed default.
     */
    private static final long serialVersionUID = 1L;

    /**
     * mixLevelStr and mixLevel are independent fields; setting one never updates the other.
     */
    private String mixLevelStr;
    private String mixLevel;
    private String edu;
    /**
     * Money values are strings, so callers must parse them before arithmetic and handle null.
     */
    private String recordMoney;
    private String makeMoney;


    public String getMixLevel() {
        return mixLevel;
    }

    public void setMixLevel(String mixLevel) {
        this.mixLevel = mixLevel;
    }

    public String getMixLevelStr() {
        return mixLevelStr;
    }

    public void setMixLevelStr(String mixLevelStr) {
        this.mixLevelStr = mixLevelStr;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getRecordMoney() {
        return recordMoney;
    }

    public void setRecordMoney(String recordMoney) {
        this.recordMoney = recordMoney;
    }

    public String getMakeMoney() {
        return makeMoney;
    }

    public void setMakeMoney(String makeMoney) {
        this.makeMoney = makeMoney;
    }
}
