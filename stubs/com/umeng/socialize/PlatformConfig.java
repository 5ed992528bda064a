package com.umeng.socialize;

/**
 * Stand-in for Umeng share (not served here): keeps the platform keys the app registers.
 */
public class PlatformConfig {
    public static String weixinId, weixinKey, qqId, qqKey, qqFileProvider;

    public static void setWeixin(String id, String key) {
        weixinId = id;
        weixinKey = key;
    }

    public static void setQQZone(String id, String key) {
        qqId = id;
        qqKey = key;
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }
}
