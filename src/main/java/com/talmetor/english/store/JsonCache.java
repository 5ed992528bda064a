/*
 * Stores and reads values through SpHelper under the file name file_json. This keeps cached data
 * such as the KEY_ALL_BOOKS entry apart from other preference files. The cls argument tells
 * SpHelper which value type to read.
 */
package com.talmetor.english.store;

import android.content.Context;

import com.brinotia.base.prefs.SpHelper;

public class JsonCache {
    public static final String KEY_ALL_BOOKS = "json_all_books2msg";

    private static final String JSON_FILE_NAME = "file_json";

    public static <T> void putJson(Context context, String key, T value) {
        SpHelper.put(context, JSON_FILE_NAME, key, value);
    }

    public static <T> T getJson(Context context, String key, Class cls, T defautValue) {
        return SpHelper.get(context, JSON_FILE_NAME, key, cls, defautValue);
    }
}
