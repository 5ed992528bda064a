/*
 * Shows a splash ad in a caller-given container through a single shared instance. showSplash saves
 * the activity, the container and the listener, requests the splash ad, and posts a delayed
 * timeout message to a Handler. The mHasLoaded flag makes only the first of an SDK error, an SDK
 * timeout, the local timeout or a successful placement report an outcome for each showSplash call.
 * After placement the interaction listener forwards clicks, shows, skips and time-outs, with skips
 * and time-outs both reported as dismissals.
 */
package com.talmetor.english.ad.csj;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.brinotia.base.util.Logger;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.talmetor.english.MyApplication;
import com.talmetor.english.ad.TTAdManagerHolder;
import com.talmetor.english.ad.interfaces.SplashInterface;
import com.talmetor.english.ad.interfaces.SplashListener;
import com.talmetor.english.ad.model.SupportAdvertiser;

public class CsjSplash implements SplashInterface {

    private static final String tag = "ad-manager-scj-" + CsjSplash.class.getSimpleName();

    private static CsjSplash csjSplash;
    /**
     * Message code used both to post and to match the local load timeout.
     */
    private final static int WHAT_LOAD_TIMEOUT = 9999;

    private SplashListener splashListener;
    /**
     * Default wait in milliseconds. A non-positive timeOut keeps the last value, so a call with
     * 5000 followed by a call with 0 waits 5000 both times.
     */
    private int timeOut = 3000;
    private ViewGroup containerView;
    private Activity activity;
    private String appId, positionId;
    private TTAdNative mTTAdNative;
    /**
     * True once this load has an outcome. Every later error, timeout or load callback for it is
     * then ignored.
     */
    private boolean mHasLoaded;

    public synchronized static CsjSplash getInstance() {
        if (csjSplash == null) {
            synchronized (CsjSplash.class) {
                if (csjSplash == null) {
                    csjSplash = new CsjSplash();
                }
            }
        }
        return csjSplash;
    }

    private CsjSplash() {
        TTAdManagerHolder.init(MyApplication.getAppContext());
        TTAdManager ttAdManager = TTAdSdk.getAdManager();

        mTTAdNative = ttAdManager.createAdNative(MyApplication.getAppContext());
    }

    @Override
    public void showSplash(Activity activity, String appId, final String positionId, int timeOut, ViewGroup adContainers, SplashListener splashListener) {
        Logger.debug(tag, "showSplash");

        this.activity = activity;
        // The appId argument is not read. The slot uses the caller's positionId, or the fixed code
        // id set here when it is empty.
        this.appId = "YOUR_CSJ_APP_ID";
        this.positionId = TextUtils.isEmpty(positionId) ? "YOUR_CSJ_SPLASH_CODE_ID" : positionId;
        if (timeOut > 0) {
            this.timeOut = timeOut;
        }
        this.containerView = adContainers;
        this.splashListener = splashListener;

        // Reset before the request so that this call's callbacks can act.
        mHasLoaded = false;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(this.positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // Every call posts a new timeout message and removes any still pending from earlier calls.
        mTTAdNative.loadSplashAd(adSlot, splashAdListener);

        // 超时处理
        handler.removeMessages(WHAT_LOAD_TIMEOUT);
        // With the default of 3000, if no ad has been placed within 3 seconds, the handler reports
        // onTimeout.
        handler.sendEmptyMessageDelayed(WHAT_LOAD_TIMEOUT, this.timeOut);
    }

    private TTAdNative.SplashAdListener splashAdListener = new TTAdNative.SplashAdListener() {
        @Override
        public void onError(int code, String message) {
            Logger.error(tag, "SplashAdListener onError code=" + code + ", message=" + message);
            // An error after a success or a timeout is dropped, so the caller sees a single
            // outcome.
            if (mHasLoaded) {
                return;
            }
            mHasLoaded = true;
            if (splashListener != null) {
                splashListener.onError(SupportAdvertiser.CSJ.name(), code, message);
            }
        }

        @Override
        public void onTimeout() {
            Logger.debug(tag, "SplashAdListener onTimeout");
            if (mHasLoaded) {
                return;
            }
            mHasLoaded = true;
            if (splashListener != null) {
                splashListener.onTimeout(SupportAdvertiser.CSJ.name());
            }
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ttSplashAd) {
            Logger.debug(tag, "SplashAdListener onSplashAdLoad");
            // A late ad after the local timeout is discarded rather than placed over whatever the
            // caller did next.
            if (ttSplashAd == null || mHasLoaded) {
                return;
            }
            // With a null container the ad is ignored and mHasLoaded stays false, so the pending
            // timeout message still reports onTimeout later.
            if (containerView != null) {
                //获取SplashView
                View csjSplashView = ttSplashAd.getSplashView();
                containerView.removeAllViews();
                //把csjSplashView 添加到ViewGroup中
                containerView.addView(csjSplashView);

                //设置SplashView的交互监听器
                ttSplashAd.setSplashInteractionListener(adInteractionListener);
                // Marked as loaded only after the view and listener are in place, and then every
                // pending handler message is cleared.
                mHasLoaded = true;

                //移除超时回调
                handler.removeCallbacksAndMessages(null);
            }
        }
    };

    //SplashView交互监听器
    private TTSplashAd.AdInteractionListener adInteractionListener = new TTSplashAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {
            Logger.debug(tag, "AdInteractionListener onAdClicked type=" + type);
            if (splashListener != null) {
                splashListener.onAdClicked(SupportAdvertiser.CSJ.name());
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            Logger.debug(tag, "AdInteractionListener onAdShow type=" + type);
            if (splashListener != null) {
                splashListener.onAdShow(SupportAdvertiser.CSJ.name());
            }
        }

        // Skip and the natural end both map to onAdDismissed, so the caller handles them the same
        // way.
        @Override
        public void onAdSkip() {
            Logger.debug(tag, "AdInteractionListener onAdSkip");
            if (splashListener != null) {
                splashListener.onAdDismissed(SupportAdvertiser.CSJ.name());
            }
        }

        @Override
        public void onAdTimeOver() {
            Logger.debug(tag, "AdInteractionListener onAdTimeOver");
            if (splashListener != null) {
                splashListener.onAdDismissed(SupportAdvertiser.CSJ.name());
            }
        }
    };
    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that first
     * creates this instance, and that thread must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // onError and onTimeout do not remove the pending message, so the mHasLoaded check is
            // what stops a second report after them.
            if (msg.what == WHAT_LOAD_TIMEOUT && !mHasLoaded) {
                mHasLoaded = true;
                if (splashListener != null) {
                    splashListener.onTimeout(SupportAdvertiser.CSJ.name());
                }
            }
        }
    };
}
