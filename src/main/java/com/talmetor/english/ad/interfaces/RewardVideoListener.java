package com.talmetor.english.ad.interfaces;

/**
 * Each event carries the name of the advertiser that produced it.
 */
public interface RewardVideoListener {
    void onAdShow(String advertiser);
    void onAdClose(String advertiser);
    void onAdPlayCompletion(String advertiser);
    void onAdCached(String advertiser);
    void onAdLoadFailed(String advertiser, int code, String msg);

    void onAdClick(String advertiser);
}
