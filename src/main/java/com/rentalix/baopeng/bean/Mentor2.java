/*
 * Holds a record of plain text values plus one AvatarBean, read and written only through paired
 * getters and setters with no checks, so every field stays null until set and may hold any string,
 * including an empty one.
 */
package com.rentalix.baopeng.bean;

import java.io.Serializable;

public class Mentor2 implements Serializable {

    /**
     * Identifier kept as text; nothing here parses or validates it, so numeric comparison or
     * lookup is left to callers.
     */
    private String ttId;
    private String ttType;
    private String ttName;
    /**
     * Java serialization of a Mentor2 succeeds only if the AvatarBean held here, when not null, is
     * itself serializable.
     */
    private AvatarBean ttAvatar;
    private String ttIntroduce;
    private String workReward;
    /**
     * createtime is kept as an unparsed string, so its format is whatever the setter was given.
     */
    private String createtime;
    private String ttUrl;


    public String getTtId() {
        return ttId;
    }

    public void setTtId(String ttId) {
        this.ttId = ttId;
    }

    public String getTtType() {
        return ttType;
    }

    public void setTtType(String ttType) {
        this.ttType = ttType;
    }

    public String getTtName() {
        return ttName;
    }

    public void setTtName(String ttName) {
        this.ttName = ttName;
    }

    public AvatarBean getTtAvatar() {
        return ttAvatar;
    }

    public void setTtAvatar(AvatarBean ttAvatar) {
        this.ttAvatar = ttAvatar;
    }

    public String getTtIntroduce() {
        return ttIntroduce;
    }

    public void setTtIntroduce(String ttIntroduce) {
        this.ttIntroduce = ttIntroduce;
    }

    public String getWorkReward() {
        return workReward;
    }

    public void setWorkReward(String workReward) {
        this.workReward = workReward;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getTtUrl() {
        return ttUrl;
    }

    public void setTtUrl(String ttUrl) {
        this.ttUrl = ttUrl;
    }
}
