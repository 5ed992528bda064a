/*
 * Holds one user's record as six plain fields with getters and setters, and is serializable so a
 * whole instance can be written out through Java serialization. The open id field is reachable
 * through two accessor pairs whose names differ only in the case of their last letters. Both pairs
 * read or write the same field, so a value set through one is seen through the other. toString
 * lists every stored field.
 */
package com.talmetor.english.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String uuid;
    private String createTime;
    private String deviceId;
    private String weiXinOpenID;
    /**
     * Kept as an int counter, while createTime and lastLoginDay are plain strings whose format
     * nothing here checks.
     */
    private int loginDay;
    private String lastLoginDay;

    /**
     * Reads the same weiXinOpenID field as getWeiXinOpenID further down.
     */
    public String getWeiXinOpenId() {
        return weiXinOpenID;
    }

    public void setWeiXinOpenId(String openId) {
        this.weiXinOpenID = openId;
    }

    public void setNickName(String s) {
    }

    public void setWeiXinHeadImgUrl(String s) {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getWeiXinOpenID() {
        return weiXinOpenID;
    }

    public void setWeiXinOpenID(String weiXinOpenID) {
        this.weiXinOpenID = weiXinOpenID;
    }

    public int getLoginDay() {
        return loginDay;
    }

    public void setLoginDay(int loginDay) {
        this.loginDay = loginDay;
    }

    public String getLastLoginDay() {
        return lastLoginDay;
    }

    public void setLastLoginDay(String lastLoginDay) {
        this.lastLoginDay = lastLoginDay;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "uuid='" + uuid + '\'' +
                ", createTime='" + createTime + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", weiXinOpenID='" + weiXinOpenID + '\'' +
                ", loginDay=" + loginDay +
                ", lastLoginDay='" + lastLoginDay + '\'' +
                '}';
    }
}
