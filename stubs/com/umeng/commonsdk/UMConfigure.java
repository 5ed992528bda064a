package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's common SDK (not served here): remembers that it was set up, sends nothing.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static boolean initialized;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = true;
        Log.d("UMConfigure", "init key=" + appKey + " channel=" + channel);
    }

    public static void preInit(Context context, String appKey, String channel) {
        Log.d("UMConfigure", "preInit key=" + appKey + " channel=" + channel);
    }
}
