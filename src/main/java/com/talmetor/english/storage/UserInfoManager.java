/*
 * Keeps one process-wide UserInfoManager that reads and writes the locally stored UserInfo through
 * UserInfoDao. It hands the DAO the writable database of the AppDatabase singleton, which is built
 * on the application context.
 */
package com.talmetor.english.storage;

import android.database.sqlite.SQLiteDatabase;

import com.talmetor.english.MyApplication;
import com.talmetor.english.database.UserInfoDao;
import com.talmetor.english.model.UserInfo;

/**
 * 本地用户信息（数据库 user_info2 表）
 */
public class UserInfoManager {
    private static UserInfoManager instance;

    public static synchronized UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    /**
     * Fetched on every call rather than cached, so each read or write asks AppDatabase for its
     * writable database afresh.
     */
    private SQLiteDatabase db() {
        return AppDatabase.getInstance(MyApplication.getAppContext()).getWritableDatabase();
    }

    public UserInfo getUserInfo() {
        return UserInfoDao.getUserInfo(db());
    }

    public boolean saveUserInfo(UserInfo userInfo) {
        return UserInfoDao.saveUserInfo(db(), userInfo);
    }

    public void close() {
        AppDatabase.getInstance(MyApplication.getAppContext()).close();
    }
}
