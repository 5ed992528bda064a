package com.talmetor.english.ad.interfaces;

/**
 * All splash events carry the name of the advertiser that showed the splash.
 */
public interface SplashListener {
    void onAdShow(String advertiser);
    void onAdClicked(String advertiser);
    void onAdDismissed(String advertiser);
    void onTimeout(String advertiser);
    void onError(String advertiser, int errCode, String errInfo);
}
