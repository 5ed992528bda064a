/*
 * Loads template feed ads through a single shared instance and passes the results on to a
 * FeedTTAdListener, tagged with the CSJ advertiser name. Creating the instance first initializes
 * the SDK holder and then creates the native ad loader that every request uses. loadFeedAd builds
 * a request slot sized to the screen and binds a new load listener to the caller's listener for
 * that request. closeFeedAd reports a closed ad to the listener from the most recent load.
 * Constants for the list view types are kept here as well.
 */
package com.talmetor.english.ad.csj;

import com.brinotia.base.util.Logger;
import com.brinotia.base.util.display.DisplayUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talmetor.english.MyApplication;
import com.talmetor.english.ad.TTAdManagerHolder;
import com.talmetor.english.ad.interfaces.FeedTTAdInterface;
import com.talmetor.english.ad.interfaces.FeedTTAdListener;
import com.talmetor.english.ad.model.SupportAdvertiser;

import java.util.List;

/**
 * 穿山甲-Feed模板广告加载工具类
 */
public class CsjFeedTTAd implements FeedTTAdInterface {

    private static final String tag = "ad-manager-csj-" + CsjFeedTTAd.class.getSimpleName();

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static CsjFeedTTAd csjFeedTTAd;
    private TTAdNative mTTAdNative;
    private FeedTTAdListener feedTTAdListener;

    /**
     * The first call does the SDK initialization in the constructor, so it is slower than later
     * calls.
     */
    public synchronized static CsjFeedTTAd getInstance() {
        if (csjFeedTTAd == null) {
            synchronized (CsjBannerExpress.class) {
                if (csjFeedTTAd == null) {
                    csjFeedTTAd = new CsjFeedTTAd();
                }
            }
        }
        return csjFeedTTAd;
    }

    private CsjFeedTTAd() {
        // The holder's init runs first so that TTAdSdk.getAdManager() on the next line returns a
        // set-up manager.
        TTAdManagerHolder.init(MyApplication.getAppContext());
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(MyApplication.getAppContext());
    }


    @Override
    public void loadFeedAd(String appId, String feedPositionId, FeedTTAdListener feedTTAdListener) {
        Logger.debug(tag, "loadFeedAd");
        // Each call replaces the listener used by closeFeedAd; the results of each request are
        // delivered to the listener passed with that request.
        this.feedTTAdListener = feedTTAdListener;

        // Width is the screen width in dp minus 20 and height is fixed at 150. For example, a
        // screen 360 dp wide asks for 340 by 150. Each request asks for 3 ads.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(feedPositionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                // 宽度取屏幕宽度(dp)减20
                .setExpressViewAcceptedSize(DisplayUtil.pxToDp(MyApplication.getAppContext(), DisplayUtil.getScreenWidth(MyApplication.getAppContext())) - 20, 150)
                .setAdCount(3)
                .build();
        // A new load listener is made for each request, so overlapping requests each report to
        // their own caller.
        mTTAdNative.loadNativeExpressAd(adSlot, createNativeExpressAdListener(feedTTAdListener));
    }

    /**
     * Uses the listener from the latest loadFeedAd. Before any load has happened, the call only
     * logs.
     */
    public void closeFeedAd(TTNativeExpressAd ttNativeExpressAd) {
        Logger.debug(tag, "closeFeedAd");
        if (feedTTAdListener != null) {
            feedTTAdListener.onCloseFeedAd(SupportAdvertiser.CSJ.name(), ttNativeExpressAd);
        }
    }


    /**
     * Feed模板广告加载回调
     */
    private TTAdNative.NativeExpressAdListener createNativeExpressAdListener(final FeedTTAdListener feedTTAdListener) {
        return new TTAdNative.NativeExpressAdListener() {

        @Override
        public void onError(int code, String message) {
            Logger.error(tag, "NativeExpressAdListener onError code=" + code + ", message=" + message);
            if (feedTTAdListener != null) {
                feedTTAdListener.onError(SupportAdvertiser.CSJ.name(), code, message);
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // The list may be null. It is logged with size 0 and passed on unchanged.
            Logger.debug(tag, "NativeExpressAdListener onFeedAdLoad ads size = " + (ads != null ? ads.size() : 0));
            if (feedTTAdListener != null) {
                feedTTAdListener.onFeedAdLoad(SupportAdvertiser.CSJ.name(), ads);
            }
        }
        };
    }

    /**
     * 多类型广告对应多种视图
     */
    public static final int ITEM_VIEW_TYPE_NORMAL = 0; //普通广告
    /**
     * Public view-type ids for adapters that mix ad layouts. The class itself does not use them.
     */
    public static final int ITEM_VIEW_TYPE_GROUP_PIC_AD = 1;  //广告一组图
    public static final int ITEM_VIEW_TYPE_SMALL_PIC_AD = 2;  //广告小图
    public static final int ITEM_VIEW_TYPE_LARGE_PIC_AD = 3;  //广告大图
    public static final int ITEM_VIEW_TYPE_VIDEO = 4;  //视频广告
    public static final int ITEM_VIEW_TYPE_VERTICAL_IMG = 5;  //竖图广告
}
