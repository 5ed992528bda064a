/*
 * Defines and creates a single-table SQLite database for downloaded audio records. The column
 * names are public constants that DownloadDao uses to build its inserts, updates and queries.
 */
package com.talmetor.english.more.listen.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @Describe 音频下载表
 */

public class DownloadDbHelper extends SQLiteOpenHelper {

    /**
     * The database file name. Changing it makes the app open a new empty database.
     */
    public static final String DB_NAME = "audiodownloaded.db";
    public static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "audiodownloaded";
    public static final String COLUMN_AUDIO_ID = "audioid";
    public static final String COLUMN_ALBUMS_ID = "albumsId";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DURATION = "duration";
    public static final String COLUMN_SEQUENCE = "sequence";
    public static final String COLUMN_RES_PATH = "resPath";
    public static final String COLUMN_SIZE = "size";
    public static final String COLUMN_LRC_PATH = "lrcPath";
    public static final String COLUMN_WATCH_NUMBER = "watchNumber";
    public static final String COLUMN_DOWNLOADER_ID = "downloaderid";
    public static final String COLUMN_FILE_PATH = "filePath";

    /**
     * audioid is plain text with no primary key or unique constraint, so the table itself allows
     * duplicate ids. duration is declared text although DownloadDao reads it with getInt.
     */
    private static final String CREATE_TABLE_SQL =
            "create table " + TABLE_NAME + " (" +
                    COLUMN_AUDIO_ID + " text ," +
                    COLUMN_ALBUMS_ID + " INTEGER ," +
                    COLUMN_NAME + " text, " +
                    COLUMN_DURATION + " text, " +
                    COLUMN_RES_PATH + " text, " +
                    COLUMN_SEQUENCE + " INTEGER, " +
                    COLUMN_SIZE + " INTEGER, " +
                    COLUMN_LRC_PATH + " text, " +
                    COLUMN_WATCH_NUMBER + " INTEGER, " +
                    COLUMN_DOWNLOADER_ID + " text, " +
                    COLUMN_FILE_PATH + " text)";

    /**
     * Fixes the file name and version, and passes no cursor factory, so the default cursors are
     * used.
     */
    public DownloadDbHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    private DownloadDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet, on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * The body is empty, so raising DB_VERSION on its own leaves the existing table and its data
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
