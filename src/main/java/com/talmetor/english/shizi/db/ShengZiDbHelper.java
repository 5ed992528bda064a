/*
 * Creates and opens the local shengzi.db database, which holds one row per saved character: an
 * autoincrement id plus the character's id, text, pinyin, radical and stroke count. The column
 * constants name the same columns as CREATE_TABLE_SQL. The version is 1 and onUpgrade is empty, so
 * raising DB_VERSION would leave the existing table as it is.
 */
package com.talmetor.english.shizi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShengZiDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "shengzi";
    public static final String ID_COLUMN = "id";
    public static final String ZIID_COLUMN = "ziid";
    public static final String ZI_COLUMN = "zi";
    public static final String ZI_PINYIN_COLUMN = "ziPinYin";
    public static final String RADICAL_COLUMN = "radical";
    public static final String STROKE_NUM_COLUMN = "strokeNum";

    private static final String DB_NAME = "shengzi.db";
    private static final int DB_VERSION = 1;
    private static final String TAG = ShengZiDbHelper.class.getSimpleName();
    /**
     * IF NOT EXISTS makes the statement do nothing when the table is already there.
     */
    private static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS shengzi (id INTEGER primary key autoincrement, ziid INTEGER, zi TEXT, ziPinYin TEXT, radical TEXT, strokeNum INTEGER)";

    public ShengZiDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reads only the column names from a query with LIMIT 0, so no rows are fetched. Any
     * exception, such as a missing table, is printed and the method returns false, and the cursor
     * is always closed.
     */
    private boolean columnExists(SQLiteDatabase db, String tableName, String column) {
        boolean existed = false;

        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(sql, null);

            int index = cursor != null ? cursor.getColumnIndex(column) : -1;
            if (index != -1) {
                existed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return existed;
    }
}
