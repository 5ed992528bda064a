/*
 * Initialises the ad SDK at most once per process, with the app id read from preferences (empty
 * when unset); the method is synchronized so two first calls cannot both run it.
 */
package com.talmetor.english.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.talmetor.english.store.PrefKeys;

/**
 * 穿山甲 SDK 只初始化一次，应用 id 取自广告配置（key_csj_app_id）
 */
public class TTAdManagerHolder {
    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (!initialized) {
            String appId = PrefKeys.getPref(context, "key_csj_app_id", String.class, "");
            TTAdSdk.init(context, new TTAdConfig.Builder().appId(appId).build());
            // The flag is set only after init returns, so an init that throws is tried again on
            // the next call.
            initialized = true;
        }
    }
}
