package com.talmetor.english.ad.interfaces;

/**
 * All splash events carry the posId they were requested for.
 */
public interface SplashListener {
    void onAdShow(String posId);
    void onAdClicked(String posId);
    void onAdDismissed(String posId);
    void onTimeout(String posId);
    void onError(String posId, int errCode, String errInfo);
}
