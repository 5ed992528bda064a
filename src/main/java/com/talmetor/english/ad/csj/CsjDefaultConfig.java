/*
 * Fixed CSJ app and placement identifiers; BannerExpressPosID is used when a banner request passes
 * an empty position.
 */
package com.talmetor.english.ad.csj;

public class CsjDefaultConfig {
    public static final String AppID = "YOUR_CSJ_APP_ID";
    public static final String SplashPosID = "YOUR_CSJ_SPLASH_POS_ID";
    public static final String RewardVideoPosID = "";
    public static final String FeedAdPosID = "";

    public static final String BannerExpressPosID = "YOUR_CSJ_BANNER_POS_ID";
}
