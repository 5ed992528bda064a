/*
 * Contract for reward video ads: init registers the listener, then ads are loaded by app and
 * position ID, checked for readiness, shown, stopped and resumed.
 */
package com.talmetor.english.ad.interfaces;

import android.app.Activity;

public interface RewardVideoInterface {
    void init(RewardVideoListener listener);
    void loadAd(String appId, String positionId);
    void showAd(Activity activity);
    boolean isVideoReady();
    void stopAd();
    void resumeAd();
}
