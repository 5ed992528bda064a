/*
 * Starts app-wide setup when the process launches. It keeps a static application context,
 * registers itself with the base library, and starts analytics and crash reporting only after
 * privacy consent or a 48-hour grace period. It then sets platform keys and initializes the base
 * library. attachBaseContext installs multidex before onCreate runs, and onTerminate closes the
 * user info store.
 */
package com.talmetor.english;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.brinotia.base.AppInit;
import com.brinotia.base.config.AppConfig;
import com.brinotia.base.prefs.ChannelHolder;
import com.brinotia.base.util.AppUtils;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.TimeUtils;
import com.umeng.socialize.PlatformConfig;
import com.talmetor.english.privacy.PrivacyUtil;
import com.talmetor.english.storage.UserInfoManager;
import com.talmetor.english.store.PrefKeys;
import com.brinotia.base.player.PlayerService;

public class MyApplication extends Application {

    private static Context appContext; // 得到一个全局的context

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initThirdParty, because every helper below reads it. getAppContext
        // returns null until this line has run.
        appContext = getApplicationContext();
        AppInit.setApplication(this);
        initThirdParty();
    }

    private void initThirdParty() {
        if (!AppUtils.isAppDebuggable(appContext)) {
            Logger.enabled = false; // 关闭打印
        }


        // The channel holder is switched on only when the privacy policy has been agreed to.
        ChannelHolder.getInstance().enabled = PrivacyUtil.isPrivacyAgreed();
        Long firstUseTime = PrefKeys.getPref(appContext, PrefKeys.KEY_FIRSTUSE_TIME, Long.class, 0L);
        // A stored time of 0 means first use was never recorded, so isCheckTimeOut stays false
        // however much time has passed. A stored time that TimeUtils reports as 48 or more hours
        // old makes it true.
        boolean isCheckTimeOut = (firstUseTime > 0 && TimeUtils.isHoursPassed(firstUseTime, 48));
        Logger.error("isAgree=" + PrivacyUtil.isPrivacyAgreed() + " isCheckTimeOut=" + isCheckTimeOut);
        // Umeng and Crasheye start if consent was given or the grace period has run out; otherwise
        // neither starts on this launch.
        if (PrivacyUtil.isPrivacyAgreed() || isCheckTimeOut) {
            AppInit.initUmeng(appContext, com.talmetor.english.config.AppConfig.umengAppKey);
            AppInit.initCrasheye(appContext, "YOUR_CRASHEYE_APP_KEY");
        }

        // Platform keys and the base library are set up on every launch, whether or not consent
        // was given.
        configurePlatforms(); // 注册第三方的key
        initBaseLibrary(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        UserInfoManager.getInstance().close();
    }

    // 初始化多dex支持
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Copies values from the app's own com.talmetor.english.config.AppConfig into the base
     * library's AppConfig, which has the same simple name. It also registers social platform keys.
     */
    public static void configurePlatforms() {

        PlatformConfig.setWeixin("", ""); // 微信主体关联的key

        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.talmetor.english.fileprovider");

        AppConfig.marketUrl = "http://info.appstore.vivo.com.cn/detail/2824894"; // 特殊厂家
        AppConfig.qqNumber = com.talmetor.english.config.AppConfig.qqNumber; // 平台使用的号码
        AppConfig.qqGroup = com.talmetor.english.config.AppConfig.qqGroup;
        AppConfig.apiKey = com.talmetor.english.config.AppConfig.apiKey;
        // Given as a plain string, so it must match the receiver's fully qualified class name
        // exactly.
        PlayerService.receiverClassName = "com.talmetor.english.PlayerBroadcastReceiver"; // 播放器的广播
    }

    public static void initBaseLibrary(Application application) {
        AppInit.init(application);
        AppInit.initImageLoader(application.getApplicationContext());
        AppInit.initDownloader(application);
    }
}
