package com.talmetor.english.ad.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Splash callbacks identify the ad by its advertiser's name, not by the posId passed here.
 */
public interface SplashInterface {
    void showSplash(Activity activity, String appId, String posId, int timeout, ViewGroup container, SplashListener splashListener);
}
