/*
 * Runs the launch screen: once privacy consent exists it starts the launch presenter, may show a
 * splash ad, and opens MainActivity when the presenter calls back startToMain. Control goes from
 * onCreate through startLaunchFlow and initData either to an immediate checkToMain or to the
 * splash listener. A delayed handler message lets the presenter give up on the network after
 * NET_TIMEOUT_MS, and startToMain cancels that message. The splashPending flag is shared by the
 * lifecycle callbacks and onSplashFinished, so that after an ad two signals are needed before
 * checkToMain runs.
 */
package com.talmetor.english.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.brinotia.base.AppInit;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.player.MusicPlayer;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.net.NetworkUtils;
import com.talmetor.english.MyApplication;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.MvpBaseActivity;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.ad.interfaces.SplashListener;
import com.talmetor.english.ad.model.SupportAdvertiser;
import com.talmetor.english.config.AppConfig;
import com.talmetor.english.model.response.appconfig.StartResult;
import com.talmetor.english.presenter.LaunchPresenter;
import com.talmetor.english.presenter.base.BasePresenter;
import com.talmetor.english.presenter.interfaces.ILaunchView;
import com.talmetor.english.privacy.PrivacyDialogs;
import com.talmetor.english.privacy.PrivacyUtil;
import com.talmetor.english.privacy.RefuseDialogs;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.store.PrefKeys;
import com.talmetor.english.tools.AdSwitch;
import ui.statusbar.StatusBarHelper;

public class LoadingActivity extends MvpBaseActivity implements ILaunchView {
    @ViewId(R.id.rl_ad) RelativeLayout adContainer;

    /**
     * Message code that initializes MusicPlayer; initData posts it with a 1000 ms delay.
     */
    public static final int MSG_INIT_PLAYER = 100;
    /**
     * Posted by startLaunchFlow; unless startToMain removes it within NET_TIMEOUT_MS (7000 ms), it
     * makes the presenter run netReqTimeOut.
     */
    private static final int MSG_NET_TIMEOUT = 101;
    private static final int NET_TIMEOUT_MS = 7000;
    private LaunchPresenter launchPresenter;
    /**
     * Platform name returned by showSplashView, or an empty string when no splash is requested; it
     * stays null until initData runs, as it does while the privacy dialog is open.
     */
    private String adPlatform;
    /**
     * The gate flag: onSplashFinished calls checkToMain only when this is already true, and
     * otherwise just sets it; onPause, onStop and onResume also set or clear it depending on
     * adPlatform.
     */
    public boolean splashPending = false;
    /**
     * Makes startToMain open MainActivity and finish this screen at most once.
     */
    private boolean navigatedToMain = false;
    private boolean initialized = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INIT_PLAYER:
                    MusicPlayer.initPlayer(activity);
                    break;
                case MSG_NET_TIMEOUT:
                    ((LaunchPresenter) getPresenter()).netReqTimeOut();
                    break;
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        // Returns the cached presenter when it is still attached; see obtainPresenter.
        return obtainPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // refreshResourceDirs runs right after the base URL is assigned, so it sees the new value.
        ApiUrls.resourceBaseUrl = "http://res.example/";
        ApiUrls.refreshResourceDirs();

        initParams();
        // Without stored consent nothing else starts until the user agrees; a refusal only shows
        // the refuse dialog and never reaches startLaunchFlow.
        if (PrivacyUtil.isPrivacyAgreed()) {
            startLaunchFlow();
        } else {
            requestPrivacyConsent();
        }
    }


    private void requestPrivacyConsent() {
        // Stores the current time in milliseconds, taken just before the dialog is shown.
        PrefKeys.putPref(LoadingActivity.this.activity, "key_preshow_privacydia_time", System.currentTimeMillis());
        PrivacyDialogs.showPrivacyDialog(LoadingActivity.this.activity, new PrivacyDialogs.AgreeCallback() {
            @Override
            public void onAgree() {
                // The SDKs are initialized only after agreement, and then the same flow as for
                // returning users runs.
                AppInit.initUmeng(appContext, AppConfig.appId);
                AppInit.initCrasheye(appContext, "YOUR_CRASHEYE_APP_ID");
                startLaunchFlow();
            }

            @Override
            public void onDisagree() {
                RefuseDialogs.showRefuseDialog(activity);
            }
        });
    }

    private void startLaunchFlow() {
        AppInit.preInitUmeng(MyApplication.getAppContext(), AppConfig.appId);
        // The timeout is armed after initData, so the splash ad and the presenter's checks share
        // one 7000 ms budget.
        initData();
        // 网络请求超时：主界面
        handler.sendEmptyMessageDelayed(MSG_NET_TIMEOUT, NET_TIMEOUT_MS);
    }

    /**
     * A new LaunchPresenter is built when none exists or its activity field has become null;
     * otherwise the same instance is returned.
     */
    protected LaunchPresenter obtainPresenter() {
        // presenter不存在或已解绑时重新创建
        if (launchPresenter == null || launchPresenter.activity == null) {
            launchPresenter = new LaunchPresenter(this);
        }
        return launchPresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loading;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // For any platform except the SupportAdvertiser constant compared here, leaving clears the
        // gate: a dismissal while away then only sets it, and the next onResume completes it.
        if (!SupportAdvertiser.CSJ.name().equals(adPlatform)) {
            splashPending = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // For that one platform, stopping sets the gate, so the onSplashFinished call from the
        // next onResume goes straight to checkToMain.
        if (SupportAdvertiser.CSJ.name().equals(adPlatform)) {
            splashPending = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarHelper.setStatusBarColor(activity, getResources().getColor(R.color.color_titlebg));
        // Trace for other platforms: the first resume sees false and only sets the flag, and a
        // later onAdDismissed then finds it true and calls checkToMain. For the compared platform
        // every resume counts as one signal through onSplashFinished.
        if (SupportAdvertiser.CSJ.name().equals(adPlatform)) {
            onSplashFinished();
        } else {
            if (splashPending) {
                onSplashFinished();
            }
            splashPending = true;
        }
    }

    protected void initData() {
        ((LaunchPresenter) getPresenter()).initData(activity);
        AdManager.getInstance().init(activity);
        // 1秒后强制初始化播放器
        handler.sendEmptyMessageDelayed(MSG_INIT_PLAYER, 1000);

        // With no network, or with ads turned off by AdManager or AdSwitch, no splash is
        // requested: adPlatform becomes empty and checkToMain runs at once.
        if (!NetworkUtils.isNetworkAvailable(this) || !AdManager.isShowADView() || AdSwitch.getInstance().isDisabled()) {
            adPlatform = "";
            requestMainCheck();
            return;
        }
        // An empty or null result means no ad is shown, so the check runs now instead of waiting
        // for the listener.
        adPlatform = AdManager.getInstance().showSplashView(activity, adContainer, splashListener);
        // 没有广告
        if (TextUtils.isEmpty(adPlatform)) {
            requestMainCheck();
        }

    }

    private void requestMainCheck() {
        ((LaunchPresenter) getPresenter()).checkToMain(LaunchPresenter.WAIT_AD_CLOSE);
    }

    /**
     * Dismissal goes through the two-step gate, while onTimeout and onError call checkToMain
     * directly without touching splashPending; show and click do nothing.
     */
    private SplashListener splashListener = new SplashListener() {
        @Override
        public void onAdDismissed(String platform) {
            onSplashFinished();
        }

        @Override
        public void onAdShow(String platform) {

        }

        @Override
        public void onAdClicked(String platform) {
        }

        @Override
        public void onTimeout(String platform) {
            ((LaunchPresenter) getPresenter()).checkToMain(LaunchPresenter.WAIT_AD_CLOSE);
        }

        @Override
        public void onError(String platform, int errCode, String errInfo) {
            ((LaunchPresenter) getPresenter()).checkToMain(LaunchPresenter.WAIT_AD_CLOSE);
        }
    };

    // 第一次调用只做标记，再次调用时才检查进入主界面
    private void onSplashFinished() {
        // checkToMain can be reached more than once through this path; the navigatedToMain flag
        // keeps navigation to a single time.
        if (splashPending) {
            ((LaunchPresenter) getPresenter()).checkToMain(LaunchPresenter.WAIT_AD_CLOSE);
        } else {
            splashPending = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While loading, back presses are consumed and ignored, unless the current update result
        // demands a forced update; then the key is reported unhandled and the app exits. Other
        // keys get the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            final StartResult curUpdateResult = ((LaunchPresenter) getPresenter()).getCurUpdateResult();
            if (curUpdateResult != null && curUpdateResult.getUpdateInfo() != null &&
                    curUpdateResult.getUpdateInfo().isForce()) {
                result = false;
                exitApp();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void exitApp() {
        // System.exit(0) ends the whole process right after this activity finishes.
        finish();
        System.exit(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void initParams() {
    }

    @Override
    public void startToMain() {
        Logger.debug("LoadingActivity startToMain");
        // Repeat calls fall through with no effect.
        if (!navigatedToMain) {
            navigatedToMain = true;
            openActivity(MainActivity.class);
            finish();
            // 去掉网络延时的函数触发
            handler.removeMessages(MSG_NET_TIMEOUT);
        }
    }
}
