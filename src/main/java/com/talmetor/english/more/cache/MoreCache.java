/*
 * Wraps SpHelper with one fixed store named more_cache, so every key here is kept apart from other
 * stores; put and get take a caller's context, while the typed getters use the application
 * context.
 */
package com.talmetor.english.more.cache;

import android.content.Context;

import com.brinotia.base.prefs.SpHelper;
import com.talmetor.english.MyApplication;

public class MoreCache {

    private static final String CACHE_NAME = "more_cache";

    public static final String CATEGORY_TIME_KEY_PREFIX = "key_category_time_";

    public static <T> void put(Context context, String key, T t) {
        SpHelper.put(context, CACHE_NAME, key, t);
    }

    public static <T> T get(Context context, String key, Class type, T defaultT) {
        return SpHelper.get(context, CACHE_NAME, key, type, defaultT);
    }

    /**
     * The type parameter is not tied to the class passed, so the default must match it, as in
     * getLong(key, 0L) returning a Long.
     */
    public static <T> T getBoolean(String key, T defaultT) {
        return SpHelper.get(MyApplication.getAppContext(), CACHE_NAME, key, Boolean.class, defaultT);
    }

    public static <T> T getInt(String key, T defaultT) {
        return SpHelper.get(MyApplication.getAppContext(), CACHE_NAME, key, Integer.class, defaultT);
    }

    public static <T> T getLong(String key, T defaultT) {
        return SpHelper.get(MyApplication.getAppContext(), CACHE_NAME, key, Long.class, defaultT);
    }

    public static <T> T getString(String key, T defaultT) {
        return SpHelper.get(MyApplication.getAppContext(), CACHE_NAME, key, String.class, defaultT);
    }
}
