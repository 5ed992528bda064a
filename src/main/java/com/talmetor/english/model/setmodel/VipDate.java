/*
 * Holds a user's VIP state: an open id, a vip flag, an end date and an end day count, each behind
 * a getter and setter.
 */
package com.talmetor.english.model.setmodel;

public class VipDate {


    /**
     * openId : ignore
     * vip : true
     * vipEndDate : 1415079378000                //Vip 日期
     * vipEndDay :                              //Vip 天
     */

    private String openId;
    /**
     * Primitive fields default to false and 0, so an instance whose values were never set reads as
     * not VIP with zero end values.
     */
    private boolean vip;
    private long vipEndDate;
    private long vipEndDay;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public long getVipEndDate() {
        return vipEndDate;
    }

    public void setVipEndDate(long vipEndDate) {
        this.vipEndDate = vipEndDate;
    }

    public long getVipEndDay() {
        return vipEndDay;
    }

    public void setVipEndDay(long vipEndDay) {
        this.vipEndDay = vipEndDay;
    }

    @Override
    public String toString() {
        // toString quotes only openId.
        return "VipDate{" +
                "openId='" + openId + '\'' +
                ", vip=" + vip +
                ", vipEndDate=" + vipEndDate +
                ", vipEndDay=" + vipEndDay +
                '}';
    }
}
