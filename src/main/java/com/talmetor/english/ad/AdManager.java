/*
 * Picks and shows splash, feed and native express (banner) ads, and shows nothing while the user
 * is still in the new-user period or the global showADView switch is off. init first applies the
 * ad property list cached in preferences, then fetches a fresh list from the server on a
 * background thread. Both lists go through processAdConfig, which keeps only known positions and
 * advertisers, stores them in AdConfigMap, builds weight maps in WeightModelManager and saves CSJ
 * ids to preferences. A Timer started with the singleton reloads the express ad every 30 seconds
 * for the screen last stored in the shared activity, containerView and nativeExpressMap fields.
 * These fields are guarded by the instance lock, and cleanNativeExpressView or
 * destroyNativeExpressView removes map entries so the timer stops reloading for that screen.
 */
package com.talmetor.english.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.brinotia.base.callback.HttpCallback;
import com.brinotia.base.util.CollectionUtils;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.TimeUtils;
import com.brinotia.base.util.net.NetworkUtils;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.gson.reflect.TypeToken;
import com.talmetor.english.MyApplication;
import com.talmetor.english.ad.csj.CsjBannerExpress;
import com.talmetor.english.ad.csj.CsjFeedTTAd;
import com.talmetor.english.ad.csj.CsjSplash;
import com.talmetor.english.ad.gdt.NativeExpress;
import com.talmetor.english.ad.interfaces.FeedTTAdListener;
import com.talmetor.english.ad.interfaces.NativeExpressListener;
import com.talmetor.english.ad.interfaces.SplashListener;
import com.talmetor.english.ad.model.AdConfig;
import com.talmetor.english.ad.model.AdConfigMap;
import com.talmetor.english.ad.model.AdPosition;
import com.talmetor.english.ad.model.AdProperty;
import com.talmetor.english.ad.model.SupportAdvertiser;
import com.talmetor.english.ad.model.WeightModel;
import com.talmetor.english.ad.weight.arithmetic.RandomRoundRobin;
import com.talmetor.english.ad.weight.arithmetic.RandomWeightRoundRobin;
import com.talmetor.english.ad.weight.arithmetic.RoundRobinInterface;
import com.talmetor.english.ad.weight.manager.WeightModelManager;
import com.talmetor.english.config.UiConfig;
import com.talmetor.english.model.response.BaseResponseModel;
import com.talmetor.english.privacy.PrivacyUtil;
import com.talmetor.english.server.json.GsonUtil;
import com.talmetor.english.server.myrequst.ServerUtil;
import com.talmetor.english.store.PrefKeys;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Process-wide singleton obtained through getInstance; its constructor is private so only one
 * Timer is started.
 */
public class AdManager {
    private static final String tag = "ad-manager-" + AdManager.class.getSimpleName();

    /**
     * 每30秒刷新一次广告数据
     */
    private static final int TIMER_PERIOD = 30 * 1000;

    /**
     * Static and shared by every caller; setAdListener overwrites it, so only the last listener
     * set is notified when an express ad closes.
     */
    private static ADListener adListener;

    private static AdManager adManager;

    /**
     * The same switch is checked again inside each show and load method here, so callers need not
     * check it first.
     */
    public static boolean isShowADView() {
        return showADView;
    }

    // 默认不展示广告
    private static boolean showADView = false;

    /**
     * Lives as long as the singleton; its first run happens immediately after construction,
     * usually before any screen is registered, so that run finds activity null and does nothing.
     */
    private Timer timer;
    /**
     * Last screen passed to showNativeExpressView or loadFeedAd; the timer reuses it with
     * containerView, and cleanNativeExpressView clears both only when given this same instance.
     */
    private Activity activity;
    private ViewGroup containerView;
    /**
     * One listener is shared by every express load; on close it runs showByVipDialog and then
     * forwards to the static adListener if one is set.
     */
    private NativeExpressListener nativeExpressListener = new NativeExpressListener() {
        @Override
        public void onAdClose() {
            showByVipDialog();
            if (adListener != null) {
                adListener.onAdClose();
            }
        }
    };

    /**
     * Chooses the banner advertiser from WeightModelManager.bannerNativeMap on every load and
     * refresh.
     */
    private RoundRobinInterface roundRobinInterface = new RandomWeightRoundRobin();
    /**
     * Keyed by the Activity's simple class name, so two instances of the same Activity class share
     * one entry and a later put replaces the earlier one.
     */
    private Map<String, NativeExpress> nativeExpressMap = new HashMap<>(); // 一个界面只有一个nativeExpress， 不会存在多个 将对应关系存map

    private AdManager() {
        timer = new Timer();
        // Delay 0 with a 30 second period; each run takes the instance lock inside
        // runTimerSchedule.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.debug(tag, "timer  schedule");
                runTimerSchedule();
            }
        }, 0, TIMER_PERIOD);
    }

    /**
     * Lazily creates the instance under the class lock; the first call also starts the refresh
     * timer.
     */
    public static AdManager getInstance() {
        if (adManager == null) {
            synchronized (AdManager.class) {
                if (adManager == null) {
                    adManager = new AdManager();
                }
            }
        }
        return adManager;
    }

    /**
     * Returns this so callers can chain it after getInstance; processAdConfig can run twice, first
     * with the cached list and later with the server list.
     */
    public AdManager init(Context context) {
        String json = PrefKeys.getPref(context, "key_ad_property", String.class, "");
        if (!TextUtils.isEmpty(json)) {
            // A malformed cached value is only logged, and the network refresh below still runs.
            try {
                // The anonymous TypeToken subclass keeps the nested generic type so Gson can build
                // BaseResponseModel<List<AdProperty>>.
                Type type = new TypeToken<BaseResponseModel<List<AdProperty>>>() {}.getType();
                BaseResponseModel<List<AdProperty>> response = GsonUtil.fromJson(json, type);
                if (response != null) {
                    List<AdProperty> adPropertyList = response.getResult();
                    processAdConfig(adPropertyList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (NetworkUtils.isNetworkAvailable(context)) {
            new Thread() {
                @Override
                public void run() {
                    ServerUtil.getAdProperty(context, new HttpCallback<List<AdProperty>>() {
                        @Override
                        public void onSuccess(List<AdProperty> data) {
                            Logger.debug(tag, "onSuccess********" + data);
                            processAdConfig(data);
                        }

                        @Override
                        public void onFailed(String code, String message) {

                        }
                    });
                }
            }.start();
        }
        return this;
    }

    /**
     * An unknown or null position or advertiser makes valueOf throw, and the catch skips only that
     * entry. A position with no supported advertiser keeps its previous list in AdConfigMap, and a
     * null or empty input skips the reward and banner maps but still re-reads the splash and
     * content lists.
     */
    private void processAdConfig(List<AdProperty> adPropertyList) {
        // AD_POSITION 各广告位累积权重处理
        if (adPropertyList != null && adPropertyList.size() > 0) {
            for (AdProperty adProperty : adPropertyList) {
                String adPosition = adProperty.getPosition();
                // 只接收客户端支持的广告位置
                try {
                    // Throws IllegalArgumentException for names outside AdPosition and
                    // NullPointerException for null; the catch below handles both and moves on to
                    // the next property.
                    AdPosition position = AdPosition.valueOf(adPosition);
                    if (position != null) {
                        List<AdConfig> adConfigs = adProperty.getConfig();
                        List<AdConfig> adConfigsSupport = new ArrayList<>();

                        // 只接收客户端支持的广告主
                        if (adConfigs != null && adConfigs.size() > 0) {
                            for (AdConfig adConfig : adConfigs) {
                                try {
                                    SupportAdvertiser advertiser = SupportAdvertiser.valueOf(adConfig.getAdvertiser());
                                    if (advertiser != null) {
                                        adConfigsSupport.add(adConfig);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (adConfigsSupport.size() > 0) {
                            // Replaces the whole list stored under this position name rather than
                            // merging it with the earlier one.
                            AdConfigMap.getInstance().setAdConfigList(position.name(), adConfigsSupport);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 激励视频
            List<AdConfig> adConfigs = AdConfigMap.getInstance().getAdConfigList(AdPosition.REWARD_VIDEO.name());
            if (!CollectionUtils.isCollectionEmpty(adConfigs)) {
                // TreeMap keyed by advertiser name: configs with the same advertiser overwrite
                // each other, so the last one wins, and iteration is in name order.
                Map<String, WeightModel> map = new TreeMap<>();
                for (AdConfig adConfig : adConfigs) {
                    map.put(adConfig.getAdvertiser(), new WeightModel<AdConfig>(adConfig, adConfig.getWeight(), adConfig.getWeight()));
                    if (SupportAdvertiser.CSJ.name().equals(adConfig.getAdvertiser())) {
                        // Saves the CSJ ids so they can be read back from preferences; if several
                        // CSJ configs exist, the last one written stays.
                        PrefKeys.putPref(MyApplication.getAppContext(), "key_csj_app_id", adConfig.getAppId());
                        PrefKeys.putPref(MyApplication.getAppContext(), "key_csj_reward_video_pos_id", adConfig.getPositionId());
                    }
                }
                // The reward video map is replaced as a whole, so advertisers missing from the new
                // list are dropped.
                WeightModelManager.rewardVideoMap = map;
            }
            // banner
            List<AdConfig> bannerAdConfigs = AdConfigMap.getInstance().getAdConfigList(AdPosition.NATIVE_EXPRESS.name());
            if (!CollectionUtils.isCollectionEmpty(bannerAdConfigs)) {
                Map<String, WeightModel> map = new TreeMap<>();
                for (AdConfig adConfig : bannerAdConfigs) {
                    map.put(adConfig.getAdvertiser(), new WeightModel<AdConfig>(adConfig, adConfig.getWeight(), adConfig.getWeight()));
                    if (SupportAdvertiser.CSJ.name().equals(adConfig.getAdvertiser())) {
                        PrefKeys.putPref(MyApplication.getAppContext(), "key_csj_banner_express_pos_id", adConfig.getPositionId());
                    }
                }
                // loadExpressAd reads this map on every load and every timer refresh, so a new
                // list takes effect at the next refresh.
                WeightModelManager.bannerNativeMap = map;
            }
        }

        // splash
        List<AdConfig> adConfigs = AdConfigMap.getInstance().getAdConfigList(AdPosition.SPLASH.name());
        // Uses whatever AdConfigMap holds, including lists kept from earlier calls when the
        // current input was empty.
        if (!CollectionUtils.isCollectionEmpty(adConfigs)) {
            for (AdConfig adConfig : adConfigs) {
                if (SupportAdvertiser.CSJ.name().equals(adConfig.getAdvertiser())) {
                    PrefKeys.putPref(MyApplication.getAppContext(), "key_csj_splash_pos_id", adConfig.getPositionId());
                }
            }
        }

        // content
        adConfigs = AdConfigMap.getInstance().getAdConfigList(AdPosition.CONTENT.name());
        if (!CollectionUtils.isCollectionEmpty(adConfigs)) {
            for (AdConfig adConfig : adConfigs) {
                if (SupportAdvertiser.CSJ.name().equals(adConfig.getAdvertiser())) {
                    PrefKeys.putPref(MyApplication.getAppContext(), "key_csj_feed_ad_pos_id", adConfig.getPositionId());
                }
            }
        }
    }

    /**
     * 展示开屏广告，目前只使用穿山甲
     *
     * @return 使用的广告主名称，未展示时为空串
     */
    public String showSplashView(Activity activity, ViewGroup splashContainer, final SplashListener splashListener) {
        // CSJ is the fallback when no splash config exists or its advertiser name is not a
        // SupportAdvertiser constant.
        SupportAdvertiser supportAdvertiser = SupportAdvertiser.CSJ;

        String advertiserName = "";
        // isNewUser is checked first because it also records the first-use time on the very first
        // call.
        if (isNewUser(MyApplication.getAppContext())) {
            Logger.debug(tag, "showSplashView isNewUser");
        } else if (!showADView) {
            Logger.debug(tag, "showSplashView showADView is false");
        } else if (activity == null || splashContainer == null) {
            Logger.debug(tag, "showSplashView activity or bannerContainer is null");
        } else {
            AdConfig adConfig = null;
            List<AdConfig> adConfigs = AdConfigMap.getInstance().getAdConfigList(AdPosition.SPLASH.name());
            if (adConfigs != null && adConfigs.size() > 0) {
                // Picks one splash config at random from the list stored for SPLASH.
                adConfig = RandomRoundRobin.random(adConfigs);
            }
            if (adConfig != null) {
                try {
                    supportAdvertiser = SupportAdvertiser.valueOf(adConfig.getAdvertiser());
                } catch (Exception e) {
                    e.printStackTrace();
                    supportAdvertiser = SupportAdvertiser.CSJ;
                }
            }

            // Both branches make the same CsjSplash call; the default branch also resets
            // supportAdvertiser, so the returned name is always CSJ when a splash is shown.
            switch (supportAdvertiser) {
                case CSJ:
                    CsjSplash.getInstance().showSplash(activity, "", "", 3000, splashContainer, splashListener);
                    break;
                default:
                    CsjSplash.getInstance().showSplash(activity, "", "", 3000, splashContainer, splashListener);
                    supportAdvertiser = SupportAdvertiser.CSJ;
                    break;
            }

            Logger.debug(tag, "splash 使用(" + supportAdvertiser.getDescription() + ")广告");
            advertiserName = supportAdvertiser.name();
        }

        return advertiserName;
    }

    /**
     * Stores the activity even when the ad is skipped, so the timer may later read it; when
     * skipped, the given listener gets no callback at all.
     */
    public synchronized void loadFeedAd(Activity activity, final FeedTTAdListener feedTTAdListener) {
        this.activity = activity;
        if (isNewUser(MyApplication.getAppContext())) {
            Logger.debug(tag, "loadFeedAd isNewUser");
        } else if (!showADView) {
            Logger.debug(tag, "loadFeedAd showADView is false");
        } else {
            // Wraps the caller's listener so a close first runs showByVipDialog, and a null
            // listener is tolerated on every callback.
            CsjFeedTTAd.getInstance().loadFeedAd("", "", new FeedTTAdListener() {
                @Override
                public void onFeedAdLoad(String advertiser, List<TTNativeExpressAd> ads) {
                    if (feedTTAdListener != null) {
                        feedTTAdListener.onFeedAdLoad(advertiser, ads);
                    }
                }

                @Override
                public void onError(String advertiser, int errorCode, String errorMsg) {
                    if (feedTTAdListener != null) {
                        feedTTAdListener.onError(advertiser, errorCode, errorMsg);
                    }
                }

                @Override
                public void onCloseFeedAd(String advertiser, TTNativeExpressAd ad) {
                    Logger.debug(tag, "onCloseFeedAd");
                    showByVipDialog();
                    if (feedTTAdListener != null) {
                        feedTTAdListener.onCloseFeedAd(advertiser, ad);
                    }
                }
            });
        }
    }

    /**
     * 在界面中展示原生模板广告
     *
     * @return 是否开始加载广告
     */
    public synchronized boolean showNativeExpressView(Activity activity, ViewGroup bannerContainer) {
        boolean suc = false;
        if (activity == null || bannerContainer == null) {
            Logger.debug(tag, "showNativeExpressView activity or bannerContainer is null");
        } else if (isNewUser(MyApplication.getAppContext())) {
            Logger.debug(tag, "showNativeExpressView isNewUser");
        } else if (!showADView) {
            Logger.debug(tag, "showNativeExpressView showADView is false");
        }else if (NetworkUtils.isNetworkAvailable(activity)) {
            Logger.debug(tag, "showNativeExpressView " + activity.getClass().getSimpleName());
            suc = true;
            this.activity = activity;
            this.containerView = bannerContainer;
            // A fresh NativeExpress is created on each call and replaces any entry for the same
            // Activity class; it is loaded once now and again by the timer every 30 seconds.
            NativeExpress nativeExpress = new NativeExpress();
            nativeExpressMap.put(activity.getClass().getSimpleName(), nativeExpress);
            loadExpressAd(activity, containerView, nativeExpress);
        }
        return suc;
    }

    /**
     * Treats the user as new while no first-use time is stored or UiConfig.noAdHours has not yet
     * passed since that time. The first call stores the current time and returns true.
     */
    public boolean isNewUser(Context context) {
        Long lastTime = PrefKeys.getPref(context, "key_firstuse_time", Long.class, 0l);
        boolean isTimeOut = TimeUtils.isTimeOut(lastTime, UiConfig.noAdHours);
        // With nothing stored, lastTime is 0, so the user is new whatever isTimeOut says; for
        // example, a value stored 30 hours ago with noAdHours 24 is timed out, so the user is not
        // new.
        boolean isNewUser = lastTime == 0 || !isTimeOut;
        Logger.debug("AdManager isNewUser isNewUser="+isNewUser +  " lastTime=" + lastTime
                + " isTimeOut=" + isTimeOut
                + " noADHours=" + UiConfig.noAdHours);

        // 未同意隐私协议时，新用户期再延长3小时
        if (!isNewUser && !PrivacyUtil.isPrivacyAgreed()) {
            // Adds 3 to the period while the privacy agreement is not accepted. For example, if
            // noAdHours is 24, ads wait for 27.
            boolean isNewUserUnAgree= TimeUtils.isTimeOut(lastTime, UiConfig.noAdHours + 3);
            isNewUser = !isNewUserUnAgree;
            Logger.error("AdManager isNewUser="+isNewUser +  " isUnAgreeTimeOut=" + isNewUserUnAgree);
        }

        // 记录激活时间
        if (lastTime <= 0) {
            PrefKeys.putPref(context, "key_firstuse_time", System.currentTimeMillis());
        }
        return isNewUser;
    }

    /**
     * 移除并销毁该界面的原生广告
     */
    public synchronized void cleanNativeExpressView(Activity activity) {
        // Removes by class name, so any instance of the same Activity class destroys the shared
        // entry; activity must be non-null because getClass is called on it.
        NativeExpress nativeExpress = nativeExpressMap.remove(activity.getClass().getSimpleName());
        // The fields are cleared only for the same instance, so closing one screen does not clear
        // a newer screen's activity and container.
        if (this.activity == activity) {
            this.activity = null;
            this.containerView = null;
        }
        if (nativeExpress != null) {
            nativeExpress.destroy();
        }
    }

    /**
     * 销毁所有原生广告并清空缓存
     */
    public synchronized void destroyNativeExpressView(Context context) {
        // Removing through the iterator while looping avoids ConcurrentModificationException;
        // activity and containerView stay set, but the timer then finds no map entry and loads
        // nothing.
        Iterator<Map.Entry<String, NativeExpress>> entryIterator = nativeExpressMap.entrySet().iterator();
        while (entryIterator.hasNext()) {
            NativeExpress nativeExpress = entryIterator.next().getValue();
            nativeExpress.destroy();
            entryIterator.remove();
        }
    }

    /**
     * Runs on the Timer thread and shares the instance lock with the show and clean methods, so
     * the map and fields are read in a consistent state.
     */
    private synchronized void runTimerSchedule() {
        Logger.debug(tag, "runTimerSchedule activity=" + (activity != null ? activity.getClass().getSimpleName() : null));
        if (activity != null) {
            // Reloads only when the stored screen still has a map entry, so screens that were
            // cleaned or destroyed are skipped.
            NativeExpress nativeExpress = nativeExpressMap.get(activity.getClass().getSimpleName());
            if (nativeExpress != null) {
                loadExpressAd(activity, containerView, nativeExpress);
            }
        }
    }

    private void loadExpressAd(Activity activity, ViewGroup bannerContainer, NativeExpress nativeExpress) {

        // When this yields null, or the chosen advertiser name is not a SupportAdvertiser
        // constant, supportAdvertiser stays CSJ.
        WeightModel weightModel = roundRobinInterface.roundRobinWeightModel(WeightModelManager.bannerNativeMap);
        Logger.debug(tag, "loadExpressAd weightModel=" + weightModel);
        SupportAdvertiser supportAdvertiser = SupportAdvertiser.CSJ;
        if (weightModel != null) {
            AdConfig adConfig = (AdConfig) weightModel.getT();
            try {
                supportAdvertiser = SupportAdvertiser.valueOf(adConfig.getAdvertiser());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both branches make the same CsjBannerExpress call, so the selection above changes only
        // the logged description.
        switch (supportAdvertiser) {
            case CSJ:
                CsjBannerExpress.getInstance().loadExpressAd(activity, bannerContainer, "", "", nativeExpressListener);
                break;
            default:
                CsjBannerExpress.getInstance().loadExpressAd(activity, bannerContainer, "", "", nativeExpressListener);
                break;
        }
        Logger.debug(tag, "express 使用(" + supportAdvertiser.getDescription() + ")广告");
    }


    /**
     * Static and read by every later show and load call; ads that are already loaded are not
     * removed.
     */
    public static void setShowADView(boolean showADView) {
        AdManager.showADView = showADView;
    }

    private void showByVipDialog() {
    }

    /**
     * Writes the static field, so all callers share one listener and the last one set replaces any
     * earlier one.
     */
    public void setAdListener(ADListener adListener) {
        AdManager.getInstance();
        this.adListener = adListener;
    }

    /**
     * Callback for the close of a native express ad; it is called after showByVipDialog.
     */
    public interface ADListener {
        void onAdClose();
    }
}
