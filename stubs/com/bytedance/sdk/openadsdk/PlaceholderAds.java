package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;

/**
 * Stand-in for the CSJ (Pangle) ad SDK (not served here; an ad service is not rebuilt): answers
 * each request with a plain placeholder ad, a solid box with the word "Ad" sized as asked, and
 * reports the callbacks the app listens for (loaded, rendered, shown; a splash's time-over after
 * SPLASH_SHOW_MS). A request with an empty code id, or made with no network, gets an error.
 */
class PlaceholderAds implements TTAdNative {
    static final long SPLASH_SHOW_MS = 3000;
    private static final int ERROR_NO_AD = 20001;
    private static final int ERROR_NETWORK = -2;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    PlaceholderAds(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Returns the error message for a request that gets no ad, or null. */
    private String refusal(AdSlot slot) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "network unavailable";
        }
        return TextUtils.isEmpty(slot.codeId) ? "empty code id" : null;
    }

    private int errorCode(String refusal) {
        return refusal.startsWith("network") ? ERROR_NETWORK : ERROR_NO_AD;
    }

    private View box(int widthPx, int heightPx) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setTextSize(20);
        view.setBackgroundColor(0xFFFFC107);
        view.setLayoutParams(new ViewGroup.LayoutParams(widthPx, heightPx));
        return view;
    }

    private int dp(float dp) {
        return dp <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT
                : (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener) {
        final String refusal = refusal(slot);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (refusal != null) {
                    listener.onError(errorCode(refusal), refusal);
                    return;
                }
                final View view = box(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                listener.onSplashAdLoad(new TTSplashAd() {
                    @Override
                    public View getSplashView() {
                        return view;
                    }

                    @Override
                    public void setSplashInteractionListener(final AdInteractionListener l) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                l.onAdClicked(v, TTAdConstant.INTERACTION_TYPE_DOWNLOAD);
                            }
                        });
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                l.onAdShow(view, 0);
                            }
                        });
                        main.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                l.onAdTimeOver();
                            }
                        }, SPLASH_SHOW_MS);
                    }
                });
            }
        });
    }

    @Override
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    @Override
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        final String refusal = refusal(slot);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (refusal != null) {
                    listener.onError(errorCode(refusal), refusal);
                    return;
                }
                listener.onNativeExpressAdLoad(Collections.<TTNativeExpressAd>singletonList(new ExpressAd(slot)));
            }
        });
    }

    private class ExpressAd implements TTNativeExpressAd {
        private final AdSlot slot;
        private final View view;
        private ExpressAdInteractionListener listener;

        ExpressAd(AdSlot slot) {
            this.slot = slot;
            this.view = box(dp(slot.expressWidth), dp(slot.expressHeight));
        }

        @Override
        public void render() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
                        listener.onAdShow(view, getInteractionType());
                    }
                }
            });
        }

        @Override
        public void destroy() {
            listener = null;
        }

        @Override
        public View getExpressAdView() {
            return view;
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
        }

        @Override
        public void setExpressInteractionListener(final ExpressAdInteractionListener l) {
            this.listener = l;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    l.onAdClicked(v, getInteractionType());
                }
            });
        }

        /**
         * Only onIdle is reported, once and at once, and no download ever starts. The SDK instead
         * reports download progress states as an app download proceeds.
         */
        @Override
        public void setDownloadListener(TTAppDownloadListener l) {
            l.onIdle();
        }

        /**
         * No reason dialog is shown. A long press reports onShow and then selects position 0 at
         * once, and onCancel is never called. The SDK lets the user pick a reason or cancel.
         */
        @Override
        public void setDislikeCallback(Activity activity, final TTAdDislike.DislikeInteractionCallback callback) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    callback.onShow();
                    callback.onSelected(0, "not interested", false);
                    return true;
                }
            });
        }
    }

    @Override
    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        final String refusal = refusal(slot);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (refusal != null) {
                    listener.onError(errorCode(refusal), refusal);
                    return;
                }
                final AdSlot asked = slot;
                TTRewardVideoAd ad = new TTRewardVideoAd() {
                    private RewardAdInteractionListener l;

                    @Override
                    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
                        this.l = listener;
                    }

                    @Override
                    public void setDownloadListener(TTAppDownloadListener listener) {
                        listener.onIdle();
                    }

                    // Fires show, video complete, a verified reward with the slot's amount and
                    // name, and close, all at once in this order, and only if a listener was set.
                    // The SDK plays the video and reports these as the user watches it.
                    @Override
                    public void showRewardVideoAd(Activity activity) {
                        if (l != null) {
                            l.onAdShow();
                            l.onVideoComplete();
                            l.onRewardVerify(true, asked.rewardAmount, asked.rewardName, 0, "");
                            l.onAdClose();
                        }
                    }
                };
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
