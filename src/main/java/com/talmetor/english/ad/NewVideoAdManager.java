/*
 * Keeps one rewarded-video ad loaded and ready for whichever activity last registered. A Timer
 * started in the private constructor calls onSchedule every 20 seconds from time zero. On each
 * tick onSchedule either reloads when the last load is older than timerPeriod and nothing is
 * ready, or tells the listener a video is ready. reloadAd takes its provider and config from
 * getNextRewardVideoInterface, which makes a random weighted pick over
 * WeightModelManager.rewardVideoMap. Provider callbacks reach rewardVideoListener, which switches
 * timerPeriod between the success and failure periods and re-picks the provider after a show or
 * failed load. It also forwards show, click, close and ready events to the VideoAdListener that
 * registerListener stored, next to the activity that showAdDirect shows on.
 */
package com.talmetor.english.ad;

import android.content.Context;

import com.brinotia.base.util.Logger;
import com.brinotia.base.util.net.NetworkUtils;
import com.talmetor.english.MyApplication;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.ad.csj.CsjRewardVideo;
import com.talmetor.english.ad.interfaces.RewardVideoInterface;
import com.talmetor.english.ad.interfaces.RewardVideoListener;
import com.talmetor.english.ad.model.AdConfig;
import com.talmetor.english.ad.model.SupportAdvertiser;
import com.talmetor.english.ad.model.WeightModel;
import com.talmetor.english.ad.weight.arithmetic.RandomWeightRoundRobin;
import com.talmetor.english.ad.weight.arithmetic.RoundRobinInterface;
import com.talmetor.english.ad.weight.manager.WeightModelManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告管理
 */
public class NewVideoAdManager {
    private static final String tag = "ad-manager-" + NewVideoAdManager.class.getSimpleName();

    /**
     * Simple class name of the registered activity; it appears only in log messages.
     */
    private String activityName;
    /**
     * Activity passed to showAd by showAdDirect; each registerListener call replaces it.
     */
    private AppBaseActivity baseActivity;
    /**
     * Provider that loads and shows the video; null until reloadAd or a callback first picks one,
     * then replaced after every show and every failed load.
     */
    private RewardVideoInterface rewardVideoInterface;
    /**
     * Compared by name in onAdCached, so ready events are forwarded only for the provider
     * currently picked.
     */
    private SupportAdvertiser currentAdvertiser; //当前广告服务商
    /**
     * Config of the last weighted pick, or null when the pick returned nothing, in which case
     * reloadAd passes empty ids.
     */
    private AdConfig currentAdConfig;

    private RoundRobinInterface roundRobinInterface;
    private static NewVideoAdManager videoAdManager;
    /**
     * True from the provider's onAdShow until its onAdClose.
     */
    private boolean isWatchVideo;
    /**
     * Start time of the last load request; it begins at 0, so the first tick always passes the
     * interval check.
     */
    private long prevLoadTime;
    private Timer timer;

    /**
     * Static and shared by every caller; with ticks 20 s apart, a 60 s period started by a load on
     * a tick lets the next reload happen only on the third or fourth tick after it.
     */
    public static int successTimerPeriod = 60000;
    /**
     * A failure period of 10 s is shorter than one tick, so after a failed load the very next
     * tick, about 20 s after the request, reloads.
     */
    public static int failTimerPeriod = 10000;
    /**
     * Tick interval of the Timer; fixed, unlike the two periods above, which only gate whether a
     * tick reloads.
     */
    public static final int DEFAULT_TIMER_PERIOD = 20000;
    /**
     * Minimum milliseconds between two loads, checked by onSchedule. It is copied from
     * successTimerPeriod at construction, in init and in onAdCached, and from failTimerPeriod in
     * onAdLoadFailed, so a later setTimer takes effect only after one of those.
     */
    private int timerPeriod = successTimerPeriod;

    /**
     * Receiver for the events forwarded from rewardVideoListener; replaced by registerListener and
     * never cleared here.
     */
    private VideoAdListener videoAdListener;

    /**
     * Callbacks for the registered screen; onAdShowReady can repeat on every tick while a video
     * stays ready.
     */
    public interface VideoAdListener {
        void onAdShowReady();
        void onAdShow();
        void onAdClose();
        void onAdClick();
    }

    /**
     * Passed to every CsjRewardVideo.getInstance call, so all provider events from any load flow
     * through these methods.
     */
    private RewardVideoListener rewardVideoListener = new RewardVideoListener() {
        @Override
        public void onAdShow(String advertName) {
            Logger.debug(tag, "RewardVideoListener onAdShow activityName=" + activityName + ", advertiserName=" + advertName);
            // The flag is set before the listener runs, and the provider and config are re-picked
            // right after, so the next reloadAd uses a fresh weighted choice.
            isWatchVideo = true;
            if (videoAdListener != null) {
                videoAdListener.onAdShow();
            }
            //获得下一个广告
            rewardVideoInterface = getNextRewardVideoInterface();
        }

        @Override
        public void onAdClick(String advertName) {
            Logger.debug(tag, "RewardVideoListener onAdClick activityName=" + activityName + ", advertiserName=" + advertName);
            if (videoAdListener != null) {
                videoAdListener.onAdClick();
            }
        }

        @Override
        public void onAdClose(String advertName) {
            Logger.debug(tag, "RewardVideoListener onAdClose activityName=" + activityName + ", advertiserName=" + advertName);
            if (videoAdListener != null) {
                videoAdListener.onAdClose();
            } else {
                Logger.error(tag, "RewardVideoListener onAdClose videoAdListener=null activityName=" + activityName);
            }
            // Cleared after the listener call, so isWatchVideo() still returns true inside the
            // listener's onAdClose.
            isWatchVideo = false;
        }

        @Override
        public void onAdPlayCompletion(String advertName) {
            Logger.debug(tag, "RewardVideoListener onAdPlayCompletion activityName=" + activityName + ", advertiserName=" + advertName);
        }

        @Override
        public void onAdCached(String advertName) {
            Logger.debug(tag, "RewardVideoListener onAdCached activityName=" + activityName + ", advertiserName=" + advertName);
            // A cached video returns the reload gate to the longer success period.
            timerPeriod = successTimerPeriod;

            try {
                boolean isVideoReady = CsjRewardVideo.getInstance(rewardVideoListener).isVideoReady();
                Logger.debug(tag, "RewardVideoListener onAdCached : isVideoReady = " + isVideoReady);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // advertName must equal the enum name of currentAdvertiser for the ready event to be
            // passed on.
            if (videoAdListener != null && advertName.equals(currentAdvertiser.name())) {
                videoAdListener.onAdShowReady();
            }
        }

        @Override
        public void onAdLoadFailed(String advertName, int code, String msg) {
            Logger.error(tag, "RewardVideoListener onAdLoadFailed activityName=" + activityName + ", advertiserName=" + advertName + ", code=" + code + ", message=" + msg);
            // A failure shortens the gate and re-picks the provider, so the next tick retries with
            // a possibly different config.
            timerPeriod = failTimerPeriod;
            rewardVideoInterface = getNextRewardVideoInterface();
        }

    };

    /**
     * Creates the weighted selector and starts the Timer with no delay, so onSchedule and any
     * reload it triggers run on the Timer's background thread.
     */
    private NewVideoAdManager() {
        roundRobinInterface = new RandomWeightRoundRobin(); //随机权重算法
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.debug(tag, "timer  schedule");
                onSchedule();
            }
        }, 0, DEFAULT_TIMER_PERIOD);    //20s回调一次
    }

    /**
     * Lazily creates the single instance; the null check is repeated under the class lock so two
     * racing callers create only one.
     */
    public static NewVideoAdManager getInstance() {
        if (videoAdManager == null) {
            synchronized (NewVideoAdManager.class) {
                if (videoAdManager == null) {
                    videoAdManager = new NewVideoAdManager();
                }
            }
        }
        return videoAdManager;
    }

    /**
     * Resets the gate to the success period, creates the CSJ provider for users that are not new,
     * and loads at once when online instead of waiting for a tick.
     */
    public void init() {
        timerPeriod = successTimerPeriod;

        if (!AdManager.getInstance().isNewUser(MyApplication.getAppContext())) {
            CsjRewardVideo.getInstance(rewardVideoListener);
        }

        Context context = MyApplication.getAppContext();
        if (NetworkUtils.isNetworkAvailable(context)) {
            reloadAd();
        }
    }

    /**
     * Arguments of zero or less keep the current value, e.g. setTimer(30000, 0) changes only the
     * success period.
     */
    public void setTimer(int successTimerPeriod, int failTimerPeriod) {
        if (successTimerPeriod > 0) NewVideoAdManager.successTimerPeriod = successTimerPeriod;
        if (failTimerPeriod > 0) NewVideoAdManager.failTimerPeriod = failTimerPeriod;
    }

    /**
     * Shares the instance lock with reloadAd; every exception is caught because an uncaught one
     * thrown from a TimerTask would end the java.util.Timer thread and stop all later ticks.
     */
    private synchronized void onSchedule() {
        try {
            long currentTime = System.currentTimeMillis();
            Logger.debug(tag, "onSchedule currentTime:" + currentTime + ", prevLoadTime:" + prevLoadTime + ", currentAdvertiser:" + (currentAdvertiser!=null?currentAdvertiser.name():null));
            // E.g. a load at t=0 with the 60000 ms period: ticks at 20000 and 40000 do nothing,
            // and the tick at about 60000 or 80000 acts.
            if (currentTime - prevLoadTime > timerPeriod) {
                if (!isVideoReady()) {
                    if (NetworkUtils.isNetworkAvailable(MyApplication.getAppContext())) {
                        reloadAd();
                    }
                } else if (videoAdListener != null) {
                    videoAdListener.onAdShowReady();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier registration; baseActivity must be non-null because its class name is
     * read here.
     */
    public void registerListener(AppBaseActivity baseActivity, VideoAdListener videoAdListener) {
        this.baseActivity = baseActivity;
        this.videoAdListener = videoAdListener;
        activityName = this.baseActivity.getClass().getSimpleName();

        Logger.error(tag + " registerListener baseActivity=" + this.baseActivity + "  activityName" + activityName + "  " + (videoAdListener != null));
    }

    public void resumeAd() {
        if (rewardVideoInterface != null) {
            rewardVideoInterface.resumeAd();
        }
    }

    public void stopAd() {
        if (rewardVideoInterface != null) {
            rewardVideoInterface.stopAd();
        }
    }

    /**
     * Returns false when AdManager.isShowADView() is false, when no provider is picked yet, or
     * when the provider's check throws.
     */
    public boolean isVideoReady() {
        boolean ready = false;
        try {
            if (AdManager.isShowADView()) {
                if (rewardVideoInterface != null) {
                    ready = rewardVideoInterface.isVideoReady();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(tag, "isReady activityName = " + activityName + " loadReady = " + ready);
        return ready;
    }

    public boolean isWatchVideo() {
        return isWatchVideo;
    }

    /**
     * 强制显示广告
     */
    public void showAdDirect() {
        // Shows on the activity stored by registerListener; nothing is shown if no provider has
        // been picked yet.
        if (rewardVideoInterface != null) {
            rewardVideoInterface.showAd(baseActivity);
        } else {
            Logger.error(tag, "showAdDirect 当前没有广告");
        }
    }

    /**
     * Cancels and drops the Timer, after which onSchedule no longer runs for this instance; cancel
     * errors are only logged.
     */
    public void destroy() {
        try {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch ( Exception e ) {
            Logger.error(tag, "close timer error!" + e.getMessage());
        }
    }

    /**
     * 重新加载广告
     */
    private synchronized void reloadAd() {
        //新用户不加载广告
        boolean isNewUser = AdManager.getInstance().isNewUser(MyApplication.getAppContext());
        // New users get no load at all, and prevLoadTime stays unchanged, so every later tick past
        // the interval tries again.
        if (isNewUser) {
            Logger.debug(tag, "loadFeedAd isNewUser");
        } else {
            boolean showADView = AdManager.isShowADView();
            Logger.debug(tag, "reloadAd activityName = " + activityName + ", showADView = " + showADView);

            if (showADView) {
                // The interval is measured from the request, not from its completion or failure.
                prevLoadTime = System.currentTimeMillis();

                // Picks a provider only if none exists yet; callbacks otherwise keep it current.
                if (rewardVideoInterface == null) {
                    rewardVideoInterface = getNextRewardVideoInterface();
                }

                // Uses the picked config's app and position ids; with no config the provider
                // receives empty ids.
                if (currentAdConfig != null) {
                    rewardVideoInterface.loadAd(currentAdConfig.getAppId(), currentAdConfig.getPositionId());
                } else {
                    rewardVideoInterface.loadAd("", "");
                }

                Logger.debug(tag, "reloadAd activityName = " + activityName);
            }
        }
    }

    /**
     * 根据权重轮询算法获得下一个广告
     */
    private synchronized RewardVideoInterface getNextRewardVideoInterface() {
        // Random weighted pick over the configured reward-video entries; null leads to the CSJ
        // fallback below.
        WeightModel weightModel = roundRobinInterface.roundRobinWeightModel(WeightModelManager.rewardVideoMap);
        Logger.debug(tag, "getNextRewardVideoInterface weightModel=" + weightModel);

        if (weightModel != null) {
            AdConfig adConfig = (AdConfig) weightModel.getT();
            SupportAdvertiser advertiser = SupportAdvertiser.CSJ;
            try {
                // An unknown or null advertiser name makes valueOf throw; the exception is printed
                // and the CSJ default is kept.
                advertiser = SupportAdvertiser.valueOf(adConfig.getAdvertiser());
            } catch ( Exception e ) {
                e.printStackTrace();
            }

            // Every advertiser, including default, maps to the CSJ provider.
            switch (advertiser) {
                case CSJ:
                default:
                    rewardVideoInterface = CsjRewardVideo.getInstance(rewardVideoListener);
                    currentAdvertiser = SupportAdvertiser.CSJ;
                    break;
            }

            currentAdConfig = adConfig;
        } else {
            // No weighted entry: CSJ with no config, so reloadAd loads with empty ids.
            rewardVideoInterface = CsjRewardVideo.getInstance(rewardVideoListener);
            currentAdvertiser = SupportAdvertiser.CSJ;
            currentAdConfig = null;
        }

        Logger.debug(tag, "使用(" + currentAdvertiser.getDescription() + ")广告");
        return rewardVideoInterface;
    }
}
