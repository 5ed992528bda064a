/*
 * Typed SharedPreferences helper. put chooses the editor method from the value's runtime type and
 * commits synchronously. get chooses the getter from the requested class and uses the default file
 * prefsFileName when no file name is given. Both fall back to AppInit.appContext when the context
 * is null; if that is null too, put does nothing and get returns the default.
 */
package com.brinotia.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinotia.base.AppInit;

import java.util.Set;

public class SpHelper {

    /**
     * Not final, so changing it redirects every later call that omits a file name.
     */
    public static String prefsFileName = "share_file";
    public static final String deviceIdKey = "key_deviceid";
    public static final String nightModeKey = "key_is_night";
    public static final String bgMusicKey = "isbgmusic";
    public static final String tipMusicKey = "key_is_tipmusic";
    public static final String textStyleKey = "textstyle";
    public static final String tishiCoinPayKey = "key_istishi_coinpay";
    public static final String newUserTimeKey = "key_newuser_time";
    public static final String ensureAnswerAdKey = "key_ensure_answer_ad";

    public static <T> void put(final Context ctx, final String key, final T value) {
        put(ctx, prefsFileName, key, value);
    }

    public static <T> void put(Context ctx, final String fileName, final String key, final T value) {
        if (ctx == null) {
            ctx = AppInit.appContext;
            if (ctx == null) {
                return;
            }
        }
        SharedPreferences sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Types other than Boolean, Integer, Long, Float, String or a set of strings write
        // nothing, but commit still runs.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Set) {
            // Only the first element is checked. A set is stored when it is empty or its first
            // element is a String.
            if (((Set) value).isEmpty() || ((Set) value).iterator().next() instanceof String) {
                editor.putStringSet(key, (Set<String>) value);
            }
        }
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    public static <T> T get(final Context ctx, final String key, final Class<?> cls, final T defVal) {
        return get(ctx, prefsFileName, key, cls, defVal);
    }

    public static <T> T get(Context ctx, final String fileName, final String key, final Class<?> cls, final T defVal) {
        if (ctx == null) {
            ctx = AppInit.appContext;
            if (ctx == null) {
                return defVal;
            }
        }
        SharedPreferences sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        T result = null;
        // The requested class must equal the default's runtime class exactly; otherwise result
        // stays null. For example, asking for Integer.class with a default of 5L returns null.
        if (cls == defVal.getClass()) {
            if (cls == Boolean.class) {
                Boolean val = sp.getBoolean(key, (Boolean) defVal);
                result = (T) val;

            } else if (cls == Integer.class) {
                Integer val = sp.getInt(key, (Integer) defVal);
                result = (T) val;

            } else if (cls == Long.class) {
                Long val = sp.getLong(key, (Long) defVal);
                result = (T) val;

            } else if (cls == Float.class) {
                Float val = sp.getFloat(key, (Float) defVal);
                result = (T) val;

            } else if (cls == String.class) {
                String val = sp.getString(key, (String) defVal);
                result = (T) val;

            } else if (containsClass(cls.getInterfaces(), Set.class)) {
                Set<String> val = sp.getStringSet(key, (Set<String>) defVal);
                result = (T) val;

            } else {
                return null;
            }
        }
        return result;
    }

    /**
     * A linear search, by identity, over the interfaces the class declares directly.
     */
    private static boolean containsClass(Class<?>[] clsArray, Class<?> cls) {
        boolean result = false;
        for (Class<?> c : clsArray) {
            if (cls == c) {
                result = true;
                break;
            }
        }
        return result;
    }
}
