/*
 * Thin wrapper over SpHelper for key-value preferences. putDefault, getDefault and the typed
 * getters use the shared file sz_shared_file_name, while putInFile and getFromFile take the file
 * name from the caller. getBoolean, getInt and getString need no Context: they use
 * MyApplication.getAppContext() and pass SpHelper the value class to read.
 */
package com.talmetor.english.shizi.media;

import android.content.Context;

import com.brinotia.base.prefs.SpHelper;
import com.talmetor.english.MyApplication;

public class SzPrefs {
    private static final String PREF_FILE_NAME = "sz_shared_file_name";
    /**
     * These are the keys that writers and readers of the default file share; changing a key string
     * leaves any value stored under the old one unread.
     */
    public static final String KEY_PAGE = "key_shizi_page";
    public static final String KEY_DB_WORD="key_db_shizhi_1";
    public static final String KEY_DB_CARD="key_db_card_1";
    public static final String KEY_DB_POEM="key_db_poem_1";
    public static final String KEY_DB_PINYIN="key_db_pinyin_1";
    public static final String KEY_DB_HISTORY="key_db_history_1";
    public static final String KEY_SELECT_PINYIN_TAB="key_select_pinyin_tab";
    public static final String KEY_AUTO_PINYIN = "key_isauto_pinyin";
    public static final String KEY_AUTO_CARD = "key_isauto_card";


    public static <T> void putDefault(Context context, String key, T value) {
        SpHelper.put(context, PREF_FILE_NAME, key, value);
    }

    /**
     * clazz tells SpHelper which type to read, and defValue is passed to it as the fallback.
     */
    public static <T> T getDefault(Context context, String key, Class clazz, T defValue) {
        return SpHelper.get(context, PREF_FILE_NAME, key, clazz, defValue);
    }

    public static <T> void putInFile(Context context, String fileName, String key, T value) {
        SpHelper.put(context, fileName, key, value);
    }

    public static <T> T getFromFile(Context context, String fileName, String key, Class clazz, T defValue) {
        return SpHelper.get(context, fileName, key, clazz, defValue);
    }

    public static <T> T getBoolean(String key, T defValue) {
        return SpHelper.get(MyApplication.getAppContext(), PREF_FILE_NAME, key, Boolean.class, defValue);
    }

    public static <T> T getInt(String key, T defValue) {
        return SpHelper.get(MyApplication.getAppContext(), PREF_FILE_NAME, key, Integer.class, defValue);
    }

    public static <T> T getString(String key, T defValue) {
        return SpHelper.get(MyApplication.getAppContext(), PREF_FILE_NAME, key, String.class, defValue);
    }
}
