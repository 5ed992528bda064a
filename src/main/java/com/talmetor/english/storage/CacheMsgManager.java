package com.talmetor.english.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 关键时间点的第二份存储（数据库 cache_msg 表），与 SharedPreferences 互为备份
 */
public class CacheMsgManager {
    private static CacheMsgManager instance;
    private final AppDatabase database;

    public static synchronized CacheMsgManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheMsgManager(context);
        }
        return instance;
    }

    private CacheMsgManager(Context context) {
        database = AppDatabase.getInstance(context);
    }

    public Long getLong(String key, long defValue) {
        Cursor cursor = database.getReadableDatabase().query("cache_msg", new String[]{"msgValue"},
                "msgKey = ?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : defValue;
        } finally {
            cursor.close();
        }
    }

    public void saveLong(String key, long value) {
        ContentValues cv = new ContentValues();
        cv.put("msgKey", key);
        cv.put("msgValue", value);
        database.getWritableDatabase().insertWithOnConflict("cache_msg", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
