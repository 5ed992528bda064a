package com.talmetor.english.ad.interfaces;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Every callback carries the code id, so one listener can serve several slots.
 */
public interface FeedTTAdListener {
    void onFeedAdLoad(String codeId, List<TTNativeExpressAd> ads);
    void onCloseFeedAd(String codeId, TTNativeExpressAd ad);
    void onError(String codeId, int code, String msg);
}
