/*
 * Loads one CSJ banner express ad into a caller's container. loadExpressAd stores the activity,
 * container and listener, registers an activity-lifecycle callback once, and requests a single
 * banner. When it arrives, onNativeExpressAdLoad destroys the previous ad, keeps the first one,
 * binds the interaction, dislike and download listeners and renders it. onRenderSuccess then
 * replaces the container's children with the rendered view. A load error or a dislike choice
 * empties the container, and when the stored activity is destroyed, the lifecycle callback
 * destroys the ad and drops every stored reference.
 */
package com.talmetor.english.ad.csj;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.brinotia.base.util.Logger;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talmetor.english.MyApplication;
import com.talmetor.english.ad.TTAdManagerHolder;
import com.talmetor.english.ad.interfaces.NativeExpressListener;

import java.util.List;

/**
 * 穿山甲横幅广告
 */

public class CsjBannerExpress {
    private static final String tag = "ad-manager-scj-" + CsjBannerExpress.class.getSimpleName();
    /**
     * Single shared instance, so only one banner request's state is held at any time.
     */
    private static CsjBannerExpress csjBannerExpress;

    /**
     * SDK loader created once in the constructor from the application context and reused for every
     * request.
     */
    private TTAdNative mTTAdNative;
    /**
     * Activity of the latest request; it receives the dislike dialog and is matched in
     * onActivityDestroyed.
     */
    private Activity activity;
    /**
     * Container of the latest request; it is null after its activity is destroyed, and callbacks
     * then skip adding views.
     */
    private ViewGroup containerView;
    private NativeExpressListener nativeExpressListener;
    /**
     * Registration happens once per process, on the Application of the first non-null activity
     * passed in, and covers later activities too.
     */
    private boolean lifecycleCallbacksRegistered = false;
    /**
     * Only onActivityDestroyed acts; the other callbacks are empty.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity a, Bundle b) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle b) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            // Only the stored activity triggers cleanup; clearing the fields keeps the singleton
            // from holding a destroyed activity or its views.
            if (a == activity) {
                destroy();
                activity = null;
                containerView = null;
                nativeExpressListener = null;
            }
        }
    };

    /**
     * Initializes the SDK through TTAdManagerHolder before creating the loader, which is bound to
     * the application context rather than an activity.
     */
    private CsjBannerExpress() {
        TTAdManagerHolder.init(MyApplication.getAppContext());
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(MyApplication.getAppContext());
    }

    /**
     * The method lock already serializes callers; the inner class lock and second null check
     * repeat the same guard.
     */
    public static synchronized CsjBannerExpress getInstance() {
        if (csjBannerExpress == null) {
            synchronized (CsjBannerExpress.class) {
                if (csjBannerExpress == null) {
                    csjBannerExpress = new CsjBannerExpress();
                }
            }
        }
        return csjBannerExpress;
    }

    /**
     * Render start time, used only to log how long rendering took.
     */
    private long startTime = 0;
    private TTAdNative.NativeExpressAdListener nativeExpressAdListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int code, String message) {
            Logger.info(tag, "NativeExpressAdListener onError load error : " + code + ", " + message);

            // A failed load removes whatever banner the container was showing.
            if (containerView != null) {
                try {
                    containerView.removeAllViews();
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            Logger.info(tag, "NativeExpressAdListener onNativeExpressAdLoad");

            // An empty or null result is ignored, leaving any current banner and ad in place.
            if (ads == null || ads.size() == 0) {
                return;
            }

            // The previous ad is released before the new one replaces mTTAd.
            destroy();

            // Only the first ad is used, matching setAdCount(1) in the request.
            mTTAd = ads.get(0);
            bindAdListener(mTTAd);
            startTime = System.currentTimeMillis();
            // Rendering reports back through expressAdInteractionListener, whose onRenderSuccess
            // places the view.
            mTTAd.render();
        }
    };

    private TTNativeExpressAd.ExpressAdInteractionListener expressAdInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {
            Logger.info(tag, "ExpressAdInteractionListener onAdClicked 广告被点击");
        }

        @Override
        public void onAdShow(View view, int type) {
            Logger.info(tag, "ExpressAdInteractionListener onAdShow 广告展示");
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            Logger.info(tag, "ExpressAdInteractionListener onRenderFail render fail:" + (System.currentTimeMillis() - startTime) + ", msg=" + msg + ", code=" + code);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            Logger.info(tag, "ExpressAdInteractionListener onRenderSuccess render suc:" + (System.currentTimeMillis() - startTime));

            if (containerView != null) {
                try {
                    // Children are removed first so the container holds only the newest banner.
                    containerView.removeAllViews();
                    containerView.addView(view);
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Ad currently bound and rendered; destroy releases and nulls it.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Set on the first download-progress callback and reset on idle; nothing else here reads it.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Attached only to download-type ads; apart from the flag above, each callback only logs.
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

    /**
     * Stores the activity, container and listener for later callbacks. Each call overwrites them,
     * so only the latest request's container receives a banner. The request uses the caller's
     * positionId, or CsjDefaultConfig.BannerExpressPosID when it is empty.
     */
    public void loadExpressAd(Activity activity, ViewGroup containerView, String appId, String positionId, NativeExpressListener nativeExpressListener) {
        this.activity = activity;
        this.containerView = containerView;
        this.nativeExpressListener = nativeExpressListener;
        if (!lifecycleCallbacksRegistered && activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacksRegistered = true;
        }

        // Requests one ad whose template view should be 720 by 60; an empty positionId falls back
        // to the default banner id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(TextUtils.isEmpty(positionId) ? CsjDefaultConfig.BannerExpressPosID : positionId) //banner广告位id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求1条广告
                .setExpressViewAcceptedSize(720, 60) //期望模板广告view的尺寸
                .setImageAcceptedSize(640, 320)
                .build();

        //请求横幅广告
        mTTAdNative.loadBannerExpressAd(adSlot, nativeExpressAdListener);
    }

    /**
     * 横幅：销毁广告
     */
    private void destroy() {
        // Releases the SDK ad; called before a new ad is stored.
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }
    }

    /**
     * Wires click, show and render events, the dislike callback, and for download ads the download
     * listener.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(expressAdInteractionListener);

        bindDislike(ad);

        //下载类广告监听下载进度
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Download progress is tracked only for ads whose interaction type is download.
            ad.setDownloadListener(ttAppDownloadListener);
        }
    }

    private void bindDislike(TTNativeExpressAd ad) {
        // The dialog is bound to the activity stored at bind time, so a later loadExpressAd does
        // not move it.
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                Logger.debug(tag, "DislikeInteractionCallback onShow");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Logger.debug(tag, "DislikeInteractionCallback onSelected 点击 " + value);

                //用户选择不喜欢原因后，移除广告展示
                try {
                    // Runs inside try because containerView may already be null after its activity
                    // was destroyed.
                    containerView.removeAllViews();
                } catch ( Exception e ) {
                    e.printStackTrace();
                }

                // The listener is told only after a dislike choice, not on load or render failure.
                if (nativeExpressListener != null) {
                    nativeExpressListener.onAdClose();
                }
            }

            @Override
            public void onCancel() {
                Logger.debug(tag, "DislikeInteractionCallback 点击取消");
            }
        });
    }
}
