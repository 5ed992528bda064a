/*
 * Reads and writes the local user record in the SQLite table user_info2, whose column names are
 * kept as public constants. getUserInfo builds a UserInfo from the first row through the two small
 * cursor helpers. saveUserInfo writes every field back with an update only, so the row must
 * already exist for a save to succeed.
 */
package com.talmetor.english.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmetor.english.model.UserInfo;

public class UserInfoDao {
    public static final String TABLE_NAME = "user_info2";
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_CREATE_TIME = "createTime";
    public static final String COLUMN_DEVICE_ID = "deviceId";
    public static final String COLUMN_WEIXIN_OPEN_ID = "weiXinOpenID";
    public static final String COLUMN_LOGIN_DAY = "loginDay";
    public static final String COLUMN_LAST_LOGIN_DAY = "lastLoginDay";

    /**
     * 查询用户
     */
    public static UserInfo getUserInfo(SQLiteDatabase db) {
        UserInfo userInfo = null;
        // No selection or order is given, so if there are several rows the one returned is
        // whichever the query yields first; an empty table gives null.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);

        if (cursor.moveToNext()) {
            userInfo = new UserInfo();
            userInfo.setUuid(readString(cursor, COLUMN_UUID));
            userInfo.setCreateTime(readString(cursor, COLUMN_CREATE_TIME));
            userInfo.setDeviceId(readString(cursor, COLUMN_DEVICE_ID));
            userInfo.setWeiXinOpenID(readString(cursor, COLUMN_WEIXIN_OPEN_ID));
            // loginDay is the only field read as an int; lastLoginDay is read as text.
            userInfo.setLoginDay(readInt(cursor, COLUMN_LOGIN_DAY));
            userInfo.setLastLoginDay(readString(cursor, COLUMN_LAST_LOGIN_DAY));
        }
        cursor.close();
        return userInfo;
    }

    /**
     * Looks the column up by name on each call, so no column index is kept between reads.
     */
    private static String readString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    private static int readInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    /**
     * 保存用户对象（只更新已有记录）
     */
    public static boolean saveUserInfo(SQLiteDatabase db, UserInfo userInfo) {
        boolean ret = false;
        if (db != null) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_UUID, userInfo.getUuid());
            cv.put(COLUMN_CREATE_TIME, userInfo.getCreateTime());
            cv.put(COLUMN_DEVICE_ID, userInfo.getDeviceId());
            cv.put(COLUMN_WEIXIN_OPEN_ID, userInfo.getWeiXinOpenID());
            cv.put(COLUMN_LOGIN_DAY, userInfo.getLoginDay());
            cv.put(COLUMN_LAST_LOGIN_DAY, userInfo.getLastLoginDay());


            // A null where clause updates every row in the table. On an empty table nothing
            // changes and the result is false, since no insert follows.
            ret = db.update(TABLE_NAME, cv, null, null) > 0;
        }
        return ret;
    }
}
