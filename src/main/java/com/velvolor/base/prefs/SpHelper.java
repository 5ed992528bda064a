/*
 * Typed read and write helpers over SharedPreferences. They default to the file named by
 * DEFAULT_FILE_NAME and fall back to AppInitializer.appContext when the context passed in is null.
 * Writes choose the editor method from the value's runtime type and commit synchronously. Reads
 * choose the getter from the requested class and use the default both as a fallback and as a type
 * check.
 */
package com.velvolor.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvolor.base.AppInitializer;

import java.util.Set;

public class SpHelper {

    /**
     * Not final, so reassigning it redirects every later put and get.
     */
    public static String DEFAULT_FILE_NAME = "share_file";
    public static final String BG_MUSIC_KEY = "isbgmusic";//背景音乐开关
    public static final String TIP_MUSIC_KEY = "key_is_tipmusic";//提示音乐开关
    public static final String COIN_PAY_TIP_KEY = "key_istishi_coinpay";//是否提示金币支付
    public static final String TEXT_STYLE_KEY = "textstyle";
    public static final String NEW_USER_TIME_KEY = "key_newuser_time";
    public static final String ENSURE_ANSWER_AD_KEY = "key_ensure_answer_ad";
    public static final String IS_NIGHT_KEY = "key_isnight";//夜间模式是否开启


    public static <T> void put(Context context, String key, T value) {
        putToFile(context, DEFAULT_FILE_NAME, key, value);
    }

    public static <T> void putToFile(Context context, String fileName, String key, T value) {
        if (context == null) {
            context = AppInitializer.appContext;
            if (context == null) {
                return;
            }
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value));
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value));
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value));
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value));
        } else if (value instanceof String) {
            editor.putString(key, ((String) value));
        } else if (value instanceof Set && (((Set) value).isEmpty() || ((Set) value).iterator().next() instanceof String)) {
            editor.putStringSet(key, (Set<String>) value);
        }
        editor.commit();
    }

    public static <T> T get(Context context, String key, Class clz, T defaultT) {
        return getFromFile(context, DEFAULT_FILE_NAME, key, clz, defaultT);
    }

    public static <T> T getFromFile(Context context, String fileName, String key, Class clz, T defaultT) {
        if (context == null) {
            context = AppInitializer.appContext;
            if (context == null) {
                return defaultT;
            }
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        // A default whose class is not exactly clz is dropped, and a null default ends the read
        // unless clz is String. For example, get(ctx, k, Integer.class, 5L) returns null without
        // reading, while get(ctx, k, String.class, null) still reads and may return null.
        defaultT = defaultT == null || clz == defaultT.getClass() ? defaultT : null;
        if (defaultT == null && clz != String.class) {
            return null;
        }
        //判断是否是基本数据类型，String类型等，使用基本数据类型的包装类做中间转换了
        if (clz == Boolean.class) {
            Boolean v = sharedPreferences.getBoolean(key, (Boolean) defaultT);
            defaultT = (T) v;
        } else if (clz == Integer.class) {
            Integer v = sharedPreferences.getInt(key, (Integer) defaultT);
            defaultT = (T) v;
        } else if (clz == Long.class) {
            Long v = sharedPreferences.getLong(key, (Long) defaultT);
            defaultT = (T) v;
        } else if (clz == Float.class) {
            Float v = sharedPreferences.getFloat(key, (Float) defaultT);
            defaultT = (T) v;
        } else if (clz == String.class) {
            String v = sharedPreferences.getString(key, (String) defaultT);
            defaultT = (T) v;
        } else if (hasInterface(clz.getInterfaces(), Set.class)) {
            Set<String> v = sharedPreferences.getStringSet(key, (Set) defaultT);
            defaultT = (T) v;
        } else {
            defaultT = null;
        }
        return defaultT;
    }

    /**
     * Checks only the array it is given, using identity comparison, so interfaces inherited
     * through superclasses or superinterfaces are not found.
     */
    private static boolean hasInterface(Class[] classes, Class targetC) {
        boolean result = false;
        for (Class c : classes) {
            if (targetC == c) {
                result = true;
                break;
            }
        }
        return result;
    }
}
