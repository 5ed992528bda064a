/*
 * Declares four ad loads, each taking an AdSlot and a listener whose callbacks report an error or
 * the loaded ads.
 */
package com.bytedance.sdk.openadsdk;

import java.util.List;

/**
 * Stand-in for the CSJ (Pangle) ad SDK (not served here; an ad service is not rebuilt): loads ads.
 */
public interface TTAdNative {
    void loadSplashAd(AdSlot slot, SplashAdListener listener);

    void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener);

    void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener);

    void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener);

    interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
