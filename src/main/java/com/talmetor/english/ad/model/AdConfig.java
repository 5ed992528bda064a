/*
 * Serializable, read-only holder for one advertiser's settings on an ad position: its name,
 * weight, app id and position id.
 */
package com.talmetor.english.ad.model;

import java.io.Serializable;

/**
 * 广告位上一个广告主的配置
 */
public class AdConfig implements Serializable {
    private String advertiser;
    private int weight;
    private String appId;
    private String positionId;

    public String getAdvertiser() {
        return advertiser;
    }

    public int getWeight() {
        return weight;
    }

    public String getAppId() {
        return appId;
    }

    public String getPositionId() {
        return positionId;
    }

    @Override
    public String toString() {
        // Prints all four fields, with the strings quoted.
        return "AdConfig{advertiser='" + advertiser + "', weight=" + weight + ", appId='" + appId + "', positionId='" + positionId + "'}";
    }
}
