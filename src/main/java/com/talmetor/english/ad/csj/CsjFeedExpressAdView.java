/*
 * Shows template feed ads from the ad SDK as rows of a list backed by a BaseAdapter.
 * bindAdListener attaches logging callbacks to an ad and starts rendering it, and refreshes the
 * adapter once rendering succeeds. getVideoView then builds or reuses a row, puts the ad's
 * rendered view into the row's frame, and registers a download listener for download-type ads. A
 * static weak map keeps the latest download listener for each row holder, so callbacks from an ad
 * whose row has since been reused for another ad are ignored.
 */
package com.talmetor.english.ad.csj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.brinotia.base.util.Logger;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talmetor.english.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 针对Feed流模板广告的一个工具类
 */

public class CsjFeedExpressAdView {

    /**
     * Log tag shared by every callback in this class.
     */
    private static final String tag = "ad-manager-" + CsjFeedExpressAdView.class.getSimpleName();

    /**
     * Keys are row holders and are held weakly, so an entry can go once its holder is no longer
     * reachable (the row view keeps it alive as its tag). Each value is the last listener built by
     * bindDownloadListener for that holder, and isValid compares against it.
     */
    private static Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    /**
     * Stored as the row view's tag, so a reused convertView gets its frame back without another
     * findViewById.
     */
    private static class AdViewHolder {
        FrameLayout videoView;
    }

    /**
     * 绑定广告的交互监听并渲染
     * <p>
     * 渲染成功后刷新列表
     */
    public static void bindAdListener(TTNativeExpressAd ad, final BaseAdapter baseAdapter) {

        // The listener is set before render() at the end of this method, so the render result
        // reaches these callbacks.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

            /**
             * 广告展示的回调
             */
            @Override
            public void onAdShow(View view, int type) {
                Logger.debug(tag, "广告展示");
            }

            /**
             * 广告点击的回调
             */
            @Override
            public void onAdClicked(View view, int type) {
                Logger.debug(tag, "广告被点击");
            }

            /**
             * 模板渲染失败的回调
             * @param view 渲染错误的模板广告view。
             * @param msg  错误信息。
             * @param code  错误码。
             */
            @Override
            public void onRenderFail(View view, String msg, int code) {
                Logger.debug(tag, msg + " code:" + code);
            }

            /**
             * 模板渲染成功的回调
             * @param width  渲染后模板广告view的宽度。
             * @param height 渲染后模板广告view的高度。
             */
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Logger.debug(tag, "渲染成功 width=" + width + ", height=" + height);
                // A null adapter is allowed; rendering still happens, but only the log line
                // records success.
                if(baseAdapter != null) {
                    // Refreshing the adapter makes the list ask for its rows again, and
                    // getVideoView then picks up the now-rendered express view.
                    baseAdapter.notifyDataSetChanged();
                }
            }
        });

        // Starts the template render, which ends in onRenderSuccess or onRenderFail above.
        ad.render();
    }

    /**
     * A non-null convertView must be a row created here, because its tag is cast to AdViewHolder.
     * Any exception in the body is printed, and the convertView held at that point is returned,
     * which is null if inflation failed on a new row.
     */
    public static View getVideoView(Context context, View convertView, ViewGroup parent, @NonNull TTNativeExpressAd ad) {
        try {
            AdViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_native_express, parent, false);
                viewHolder = new AdViewHolder();
                viewHolder.videoView = (FrameLayout) convertView.findViewById(R.id.iv_listitem_express);
                convertView.setTag(viewHolder);
            } else {
                // Reused row: the holder set by the branch above is taken back from the tag.
                viewHolder = (AdViewHolder) convertView.getTag();
            }
            // Download listeners are bound before the view is attached, so the holder's map entry
            // already points at this ad's listener.
            bindData(context, convertView, viewHolder, ad);
            if (viewHolder.videoView != null) {
                // Before a successful render this view may not be there yet. In that case the
                // frame keeps its old contents until the refresh from onRenderSuccess.
                View adView = ad.getExpressAdView();
                if (adView != null) {
                    // A view can have only one parent, and addView throws if it already has one.
                    // The ad view is detached from any other parent first, then replaces whatever
                    // the frame held.
                    if (adView.getParent() != viewHolder.videoView) {
                        if (adView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) adView.getParent()).removeView(adView);
                        }
                        viewHolder.videoView.removeAllViews();
                        viewHolder.videoView.addView(adView);
                    }
                }
            }
            // When the ad view is already in this frame, nothing is re-added, so rebinding the
            // same ad repeatedly is cheap.
            return convertView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;

    }

    private static void bindData(Context mContext, View convertView, AdViewHolder adViewHolder, TTNativeExpressAd ad) {
        // Only download-type ads get a listener. For other types the holder's old map entry is
        // left as it is.
        int interactionType = ad.getInteractionType();
        switch (interactionType) {
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                bindDownloadListener(adViewHolder, ad);
                break;
        }
    }

    /**
     * Each call makes a new listener and overwrites the holder's map entry. For example, holder H
     * shows ad A and is then reused for ad B: A's listener no longer equals the map entry for H,
     * so A's later download events are dropped.
     */
    private static void bindDownloadListener(AdViewHolder adViewHolder, TTNativeExpressAd ad) {
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            // Kept per listener, so the "downloading" line is logged once for each binding rather
            // than on every progress callback.
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                if(!isValid()){
                    return;
                }
                Logger.debug(tag, "点击广告开始下载");
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if(!isValid()){
                    return;
                }
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Logger.debug(tag, appName + " 下载中，点击暂停");
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if(!isValid()){
                    return;
                }
                Logger.debug(tag, appName + " 下载暂停");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if(!isValid()){
                    return;
                }
                Logger.debug(tag, appName + " 下载失败，重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if(!isValid()){
                    return;
                }
                Logger.debug(tag, appName + " 安装完成，点击打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if(!isValid()){
                    return;
                }
                Logger.debug(tag, appName + " 下载成功，点击安装");
            }

            // 只处理当前绑定在该holder上的监听器的回调
            private boolean isValid() {
                return mTTAppDownloadListenerMap.get(adViewHolder) == this;
            }
        };
        ad.setDownloadListener(downloadListener);
        // Registering in the map right after setting the listener on the ad makes this the only
        // listener isValid accepts for the holder.
        mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
    }

}
