/*
 * Stores records of downloaded audio in one SQLite table through a lazily created singleton built
 * on the application context. insertOrUpdate looks the audio id up with getById and then inserts a
 * new row or updates the existing one. getAll and getById map rows back to AudioInfo objects and
 * mark each one as downloaded at 100. The schema has no unique key, so writing through
 * insertOrUpdate is the only thing that keeps a single row for each id.
 */
package com.talmetor.english.more.listen.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinotia.base.util.Logger;
import com.talmetor.english.MyApplication;
import com.talmetor.english.more.listen.model.AudioInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 音频下载历史记录操作
 */

public class DownloadDao {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DownloadDao instance = null;
    private SQLiteDatabase database;
    /**
     * Set by the constructor; getDbHelper rebuilds it from the application context if it is null.
     */
    private DownloadDbHelper dbHelper;

    private DownloadDao(Context context) {
        this.dbHelper = new DownloadDbHelper(context);
    }

    /**
     * The outer check skips locking once the instance exists, and the inner check under the lock
     * stops a second thread from building another instance after the first has finished.
     */
    public static DownloadDao getInstance() {
        if (instance == null) {
            synchronized (DownloadDao.class) {
                if (instance == null) {
                    instance = new DownloadDao(MyApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    public DownloadDbHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new DownloadDbHelper(MyApplication.getAppContext());
        }
        return dbHelper;
    }

    /**
     * SQLiteOpenHelper keeps the opened database and hands it back on later calls; the first call
     * creates the table through onCreate.
     */
    public SQLiteDatabase getWritableDb() {
        return getDbHelper().getWritableDatabase();
    }

    public SQLiteDatabase getReadableDb() {
        return getDbHelper().getReadableDatabase();
    }


    /**
     * 删除音频下载数据
     */
    public int deleteById(String audioId) {
        // Returns the number of rows removed: 0 when the id is absent, and more than 1 if
        // duplicate rows exist for the id.
        int result = getWritableDb().delete(DownloadDbHelper.TABLE_NAME,
                DownloadDbHelper.COLUMN_AUDIO_ID + " = ?", new String[]{audioId});
        Logger.debug("deleteData audioDown " + result + "  id=" + audioId);
        return result;
    }

    /**
     * 根据ID删除对象
     */
    public void deleteByIds(List<String> audioIds) {
        // A null or empty list does nothing. Each id is deleted on its own, with no transaction
        // around them.
        if (audioIds == null || audioIds.size() == 0) {
            return;
        }
        for (String audioId : audioIds) {
            deleteById(audioId);
        }
    }

    /**
     * 插入or修改
     */
    public long insertOrUpdate(AudioInfo audio) {
        long result;
        // A null audio returns -1, the same value a failed insert returns, so callers cannot tell
        // the two cases apart.
        if (audio == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put(DownloadDbHelper.COLUMN_AUDIO_ID, audio.getId());
        values.put(DownloadDbHelper.COLUMN_ALBUMS_ID, audio.getAlbumsId());
        values.put(DownloadDbHelper.COLUMN_NAME, audio.getName());
        values.put(DownloadDbHelper.COLUMN_DURATION, audio.getDuration());
        values.put(DownloadDbHelper.COLUMN_SEQUENCE, audio.getSequence());
        values.put(DownloadDbHelper.COLUMN_RES_PATH, audio.getResPath());
        values.put(DownloadDbHelper.COLUMN_SIZE, audio.getSize());
        values.put(DownloadDbHelper.COLUMN_LRC_PATH, audio.getLrcPath());
        values.put(DownloadDbHelper.COLUMN_WATCH_NUMBER, audio.getWatchNumber());
        // getAudioDownLoad() is dereferenced here and in getAll, so it must not return null.
        values.put(DownloadDbHelper.COLUMN_DOWNLOADER_ID, audio.getAudioDownLoad().getDownloaderId());
        values.put(DownloadDbHelper.COLUMN_FILE_PATH, audio.getAudioDownLoad().getDownLoadedfilePath());
        // The lookup and the update's where clause use getIdString, while the stored id comes from
        // getId. An existing row is only found when both give the same text.
        boolean isExist = (getById(audio.getIdString()) != null);
        if (!isExist) {
            // insert returns the new row id, or -1 on failure, while update returns the count of
            // changed rows. For example, updating one existing row returns 1, not its row id.
            result = getWritableDb().insert(DownloadDbHelper.TABLE_NAME, null, values);
        } else {
            result = getWritableDb().update(DownloadDbHelper.TABLE_NAME, values,
                    DownloadDbHelper.COLUMN_AUDIO_ID + " = ?", new String[]{audio.getIdString()});
        }
        Logger.debug("insertOrUpdate " + result + " isExist=" + isExist + " id=" + audio.getId() + " name=" +
                audio.getName());
        return result;
    }

    /**
     * 获取所有下载记录
     */
    public List<AudioInfo> getAll() {
        List<AudioInfo> list = new ArrayList<AudioInfo>();
        // Null columns, selection and order fetch every column of every row in no set order.
        Cursor cursor = getDbHelper().getReadableDatabase().query(DownloadDbHelper.TABLE_NAME, null, null,
                null, null, null, null);
        if (cursor.getCount() > 0) {
            // The cursor starts before the first row, so moveToNext both advances and ends the
            // loop after the last row.
            while (cursor.moveToNext()) {
                AudioInfo item = new AudioInfo();
                // audioid is a text column, and getInt converts the stored text back to an
                // integer.
                item.setId(cursor.getInt(cursor.getColumnIndex(DownloadDbHelper.COLUMN_AUDIO_ID)));
                item.setAlbumsId(cursor.getInt(cursor.getColumnIndex(DownloadDbHelper.COLUMN_ALBUMS_ID)));
                item.setName(cursor.getString(cursor.getColumnIndex(DownloadDbHelper.COLUMN_NAME)));
                item.setDuration(cursor.getInt(cursor.getColumnIndex(DownloadDbHelper.COLUMN_DURATION)));
                item.setSequence(cursor.getInt(cursor.getColumnIndex(DownloadDbHelper.COLUMN_SEQUENCE)));
                item.setResPath(cursor.getString(cursor.getColumnIndex(DownloadDbHelper.COLUMN_RES_PATH)));
                item.setSize(cursor.getInt(cursor.getColumnIndex(DownloadDbHelper.COLUMN_SIZE)));
                item.setLrcPath(cursor.getString(cursor.getColumnIndex(DownloadDbHelper.COLUMN_LRC_PATH)));
                item.setWatchNumber(cursor.getLong(cursor.getColumnIndex(DownloadDbHelper.COLUMN_WATCH_NUMBER)));
                item.getAudioDownLoad().setDownloaderId(cursor.getString(cursor.getColumnIndex(DownloadDbHelper.COLUMN_DOWNLOADER_ID)));
                item.getAudioDownLoad().setDownLoadedfilePath(cursor.getString(cursor.getColumnIndex(DownloadDbHelper
                        .COLUMN_FILE_PATH)));
                // No column stores progress, so every loaded record is set to 100.
                item.getAudioDownLoad().setDownloaded(100);
                list.add(item);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 获取一个对象
     */
    public AudioInfo getById(String id) {
        AudioInfo item = null;
        Cursor cursor = getDbHelper().getReadableDatabase().query(DownloadDbHelper.TABLE_NAME, null, DownloadDbHelper
                .COLUMN_AUDIO_ID + " = ?", new String[]{id}, null, null, null);
        // Only the first matching row is read, and null is returned when none matches.
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            item = new AudioInfo();
            item.setId(cursor.getInt(cursor.getColumnIndex(DownloadDbHelper.COLUMN_AUDIO_ID)));
            item.setAlbumsId(cursor.getInt(cursor.getColumnIndex(DownloadDbHelper.COLUMN_ALBUMS_ID)));
            item.setName(cursor.getString(cursor.getColumnIndex(DownloadDbHelper.COLUMN_NAME)));
            item.setDuration(cursor.getInt(cursor.getColumnIndex(DownloadDbHelper.COLUMN_DURATION)));
            item.setSequence(cursor.getInt(cursor.getColumnIndex(DownloadDbHelper.COLUMN_SEQUENCE)));
            item.setResPath(cursor.getString(cursor.getColumnIndex(DownloadDbHelper.COLUMN_RES_PATH)));
            item.setSize(cursor.getInt(cursor.getColumnIndex(DownloadDbHelper.COLUMN_SIZE)));
            item.setLrcPath(cursor.getString(cursor.getColumnIndex(DownloadDbHelper.COLUMN_LRC_PATH)));
            item.setWatchNumber(cursor.getLong(cursor.getColumnIndex(DownloadDbHelper.COLUMN_WATCH_NUMBER)));
            item.getAudioDownLoad().setDownloaderId(cursor.getString(cursor.getColumnIndex(DownloadDbHelper.COLUMN_DOWNLOADER_ID)));
            item.getAudioDownLoad().setDownLoadedfilePath(cursor.getString(cursor.getColumnIndex(DownloadDbHelper.COLUMN_FILE_PATH)));
            item.getAudioDownLoad().setDownloaded(100);
        }
        cursor.close();
        return item;
    }

}
