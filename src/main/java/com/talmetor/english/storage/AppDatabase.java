package com.talmetor.english.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用的数据库：用户表 user_info2（单行）、卡片学习表 card、绘本学习表 huiben、缓存表 cache_msg
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "english.db";
    private static final int DB_VERSION = 1;
    private static AppDatabase instance;

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private AppDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user_info2 (uuid TEXT, createTime TEXT, deviceId TEXT, weiXinOpenID TEXT,"
                + " loginDay INTEGER DEFAULT 0, lastLoginDay TEXT)");
        // 用户表只有一行，保存时更新这一行
        db.execSQL("INSERT INTO user_info2 (loginDay) VALUES (0)");
        db.execSQL("CREATE TABLE card (id INTEGER PRIMARY KEY AUTOINCREMENT, bookId INTEGER, studyPos INTEGER,"
                + " total INTEGER, testScore INTEGER, testTime INTEGER)");
        db.execSQL("CREATE TABLE huiben (id INTEGER PRIMARY KEY AUTOINCREMENT, levelId TEXT, bookId TEXT,"
                + " studyPos INTEGER, total INTEGER, testScore INTEGER, testTime INTEGER)");
        db.execSQL("CREATE TABLE cache_msg (msgKey TEXT PRIMARY KEY, msgValue INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
