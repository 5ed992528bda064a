package com.talmetor.english.ad.interfaces;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Every callback carries the name of the advertiser that served the ad.
 */
public interface FeedTTAdListener {
    void onFeedAdLoad(String advertiser, List<TTNativeExpressAd> ads);
    void onCloseFeedAd(String advertiser, TTNativeExpressAd ad);
    void onError(String advertiser, int code, String msg);
}
