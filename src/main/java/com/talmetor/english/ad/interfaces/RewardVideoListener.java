package com.talmetor.english.ad.interfaces;

/**
 * Each event carries the code id of the slot that produced it.
 */
public interface RewardVideoListener {
    void onAdShow(String codeId);
    void onAdClose(String codeId);
    void onAdPlayCompletion(String codeId);
    void onAdCached(String codeId);
    void onAdLoadFailed(String codeId, int code, String msg);

    void onAdClick(String codeId);
}
