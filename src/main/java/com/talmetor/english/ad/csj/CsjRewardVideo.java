/*
 * Manages one reward video ad at a time through a single shared instance. loadAd asks the SDK for
 * an ad only when none is held; the load callback stores the ad and attaches the interaction and
 * download listeners to it; showAd plays the ad and clears it so the next loadAd can fetch
 * another. Load, cache, show, click, completion and verified-reward events go to one
 * RewardVideoListener, tagged with the CSJ advertiser name. Callers are expected to load, wait for
 * onAdCached or check isVideoReady, and then call showAd.
 */
package com.talmetor.english.ad.csj;

import android.app.Activity;

import com.brinotia.base.util.DeviceUtils;
import com.brinotia.base.util.Logger;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.talmetor.english.MyApplication;
import com.talmetor.english.ad.TTAdManagerHolder;
import com.talmetor.english.ad.interfaces.RewardVideoInterface;
import com.talmetor.english.ad.interfaces.RewardVideoListener;
import com.talmetor.english.ad.model.SupportAdvertiser;

/**
 * 头条-激励视频广告
 */
public class CsjRewardVideo implements RewardVideoInterface {

    private static final String tag = "ad-manager-csj-" + CsjRewardVideo.class.getSimpleName();

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CsjRewardVideo csjRewardVideo;
    private RewardVideoListener rewardVideoListener;
    /**
     * Non-null means an ad has arrived from the SDK and has not been shown yet.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    private TTAdNative mTTAdNative;

    /**
     * The listener is applied only when the instance is first created. On later calls the argument
     * is ignored, and init has to be called to replace the listener.
     */
    public static CsjRewardVideo getInstance(RewardVideoListener rewardVideoListener) {
        if (csjRewardVideo == null) {
            csjRewardVideo = new CsjRewardVideo();
            csjRewardVideo.init(rewardVideoListener);
        }
        return csjRewardVideo;
    }

    /**
     * SDK initialization comes before getAdManager, and the loader made here serves every loadAd
     * call.
     */
    private CsjRewardVideo() {
        TTAdManagerHolder.init(MyApplication.getAppContext());
        TTAdManager ttAdManager = TTAdSdk.getAdManager();

        mTTAdNative = ttAdManager.createAdNative(MyApplication.getAppContext());
    }

    @Override
    public void init(RewardVideoListener rewardVideoListener) {
        Logger.debug(tag, "init");
        this.rewardVideoListener = rewardVideoListener;
    }

    @Override
    public void loadAd(String appId, String rewardVideoPositionId) {
        Logger.debug(tag, "loadAd");
        // Calling again while an ad is held sends no second request, so repeated preloads are
        // harmless.
        if (mttRewardVideoAd != null) {
            Logger.error(tag, "loadAd 有可播放的广告, mttRewardVideoAd不为空");
        } else {
            // mttRewardVideoAd为空才加载新的
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(rewardVideoPositionId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setRewardName("金币")
                    .setRewardAmount(3)
                    .setExpressViewAcceptedSize(500, 500)
                    .setUserID(DeviceUtils.getDeviceId(MyApplication.getAppContext()))
                    .setOrientation(1)
                    .build();

            // The result arrives in rewardVideoAdListener, which stores the ad in
            // mttRewardVideoAd.
            mTTAdNative.loadRewardVideoAd(adSlot, rewardVideoAdListener);
        }
    }

    @Override
    public void showAd(Activity activity) {
        Logger.debug(tag, "showAd");
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(activity);
            // Cleared right after showing, so isVideoReady turns false, a second showAd only logs
            // an error, and the next loadAd fetches a new ad.
            mttRewardVideoAd = null;
        } else {
            Logger.error(tag, "没有加载到广告");
        }
    }

    @Override
    public void resumeAd() {
        Logger.debug(tag, "resumeAd do nothing");
    }

    @Override
    public void stopAd() {
        Logger.debug(tag, "stopAd do nothing");
    }

    @Override
    public boolean isVideoReady() {
        // Turns true as soon as onRewardVideoAdLoad stores the ad, which can be before the video
        // is cached.
        boolean loadReady = mttRewardVideoAd != null;
        Logger.debug(tag, "isVideoReady loadReady = " + loadReady);
        return loadReady;
    }

    /**
     * Field initializers run before the constructor, and these anonymous listeners read the other
     * fields only when callbacks arrive, by which time every field is set.
     */
    private TTAdNative.RewardVideoAdListener rewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            Logger.error(tag, "RewardVideoAdListener onError code=" + code + ", message=" + message);
            if (rewardVideoListener != null) {
                rewardVideoListener.onAdLoadFailed(SupportAdvertiser.CSJ.name(), code, message);
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Logger.debug(tag, "RewardVideoAdListener onRewardVideoAdLoad");
            // A new ad replaces the held reference; loadAd only requests when none is held.
            mttRewardVideoAd = ad;
            // Each loaded ad gets the same shared interaction and download listeners, so events
            // from any ad end up in the single RewardVideoListener.
            mttRewardVideoAd.setRewardAdInteractionListener(rewardAdInteractionListener);
            mttRewardVideoAd.setDownloadListener(ttAppDownloadListener);
        }

        @Override
        public void onRewardVideoCached() {
            Logger.debug(tag, "RewardVideoAdListener onRewardVideoCached");
            if (rewardVideoListener != null) {
                rewardVideoListener.onAdCached(SupportAdvertiser.CSJ.name());
            }
        }

        // Both cache callbacks forward the same onAdCached, so the caller is told whichever one
        // the SDK calls.
        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            Logger.debug(tag, "RewardVideoAdListener onRewardVideoCached 2");
            if (rewardVideoListener != null) {
                rewardVideoListener.onAdCached(SupportAdvertiser.CSJ.name());
            }
        }
    };

    private TTRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            Logger.debug(tag, "RewardAdInteractionListener onAdShow");
            if (rewardVideoListener != null) {
                rewardVideoListener.onAdShow(SupportAdvertiser.CSJ.name());
            }
        }

        @Override
        public void onAdVideoBarClick() {
            Logger.debug(tag, "RewardAdInteractionListener onAdVideoBarClick");
            if (rewardVideoListener != null) {
                rewardVideoListener.onAdClick(SupportAdvertiser.CSJ.name());
            }
        }

        @Override
        public void onAdClose() {
            // Closing is not forwarded here; the caller's onAdClose comes only from a verified
            // reward below.
            Logger.debug(tag, "RewardAdInteractionListener onAdClose");
        }

        @Override
        public void onVideoComplete() {
            Logger.debug(tag, "RewardAdInteractionListener onVideoComplete");
            if (rewardVideoListener != null) {
                rewardVideoListener.onAdPlayCompletion(SupportAdvertiser.CSJ.name());
            }
        }

        @Override
        public void onVideoError() {
            // Playback errors are only logged, and the caller gets no callback for them.
            Logger.debug(tag, "RewardAdInteractionListener onVideoError");
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String error) {
            //奖励验证回调，rewardVerify：是否有效，rewardAmount为奖励的数量，rewardName为奖励的名称,errorCode错误码，error错误信息
            Logger.debug(tag, "RewardAdInteractionListener onRewardVerify rewardVerify=" + rewardVerify + ", rewardAmount=" + rewardAmount + ", rewardName=" + rewardName);
            Logger.debug(tag, "RewardAdInteractionListener onRewardVerify errorCode=" + errorCode + ", errorMsg=" + error);
            // The caller's onAdClose fires only when the reward is verified, so it means the
            // reward was earned. A failed verification or a skipped video gives the caller no
            // close event.
            if (rewardVerify) {
                if (rewardVideoListener != null) {
                    rewardVideoListener.onAdClose(SupportAdvertiser.CSJ.name());
                }
            }
        }

        @Override
        public void onSkippedVideo() {
            // A skip is only logged. The caller learns nothing unless a verified reward also
            // follows.
            Logger.debug(tag, "RewardAdInteractionListener onSkippedVideo");
        }
    };

    /****************** START 下载监听即相关**************************/
    private boolean mHasShowDownloadActive = false;
    /**
     * One download listener is shared by every loaded ad. It logs each state and tracks only the
     * flag above, which onIdle resets and the first onDownloadActive sets.
     */
    private TTAppDownloadListener ttAppDownloadListener = new TTAppDownloadListener() {
        @Override
        public void onIdle() {
            Logger.debug(tag, "TTAppDownloadListener onIdle");
            mHasShowDownloadActive = false;
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.debug(tag, "TTAppDownloadListener onDownloadActive appName=" + appName);
            if (!mHasShowDownloadActive) {
                mHasShowDownloadActive = true;
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.debug(tag, "TTAppDownloadListener onDownloadPaused appName=" + appName);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            Logger.debug(tag, "TTAppDownloadListener onDownloadFailed appName=" + appName);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            Logger.debug(tag, "TTAppDownloadListener onDownloadFinished appName=" + appName);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            Logger.debug(tag, "TTAppDownloadListener onInstalled appName=" + appName);
        }

    };

    /****************** END 下载监听即相关**************************/
}
