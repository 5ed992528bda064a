package com.talmetor.english.shizi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmetor.english.shizi.model.word.ShengZi;
import com.talmetor.english.shizi.model.word.ShiZhi;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-word book: the characters the child saved from the detail screen, kept in shengzi.db in
 * the order they were added.
 */
public class ShengZiDao {
    private static ShengZiDao instance;
    private final Context appContext;
    private final ShengZiDbHelper dbHelper;

    private ShengZiDao(Context context) {
        appContext = context.getApplicationContext();
        dbHelper = new ShengZiDbHelper(appContext);
    }

    /** One DAO per application; a new application (process) opens the book afresh. */
    public static synchronized ShengZiDao getInstance(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new ShengZiDao(context);
        }
        return instance;
    }

    public List<ShengZi> getAll() {
        List<ShengZi> list = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().query(ShengZiDbHelper.TABLE_NAME, null, null, null,
                null, null, ShengZiDbHelper.ID_COLUMN);
        while (cursor.moveToNext()) {
            ShengZi item = new ShengZi();
            item.setId(cursor.getInt(cursor.getColumnIndex(ShengZiDbHelper.ID_COLUMN)));
            item.setZiid(cursor.getInt(cursor.getColumnIndex(ShengZiDbHelper.ZIID_COLUMN)));
            item.setZi(cursor.getString(cursor.getColumnIndex(ShengZiDbHelper.ZI_COLUMN)));
            item.setZiPinYin(cursor.getString(cursor.getColumnIndex(ShengZiDbHelper.ZI_PINYIN_COLUMN)));
            item.setRadical(cursor.getString(cursor.getColumnIndex(ShengZiDbHelper.RADICAL_COLUMN)));
            item.setStrokeNum(cursor.getInt(cursor.getColumnIndex(ShengZiDbHelper.STROKE_NUM_COLUMN)));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    public boolean isAdded(String zi) {
        Cursor cursor = dbHelper.getReadableDatabase().query(ShengZiDbHelper.TABLE_NAME, null,
                ShengZiDbHelper.ZI_COLUMN + " = ?", new String[]{zi}, null, null, null);
        boolean added = cursor.getCount() > 0;
        cursor.close();
        return added;
    }

    /** Adds the character once; a character already in the book stays where it is. */
    public void add(ShiZhi shiZhi) {
        if (isAdded(shiZhi.getZi())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(ShengZiDbHelper.ZIID_COLUMN, shiZhi.getId());
        values.put(ShengZiDbHelper.ZI_COLUMN, shiZhi.getZi());
        values.put(ShengZiDbHelper.ZI_PINYIN_COLUMN, shiZhi.getZiPinYin());
        values.put(ShengZiDbHelper.RADICAL_COLUMN, shiZhi.getRadical());
        values.put(ShengZiDbHelper.STROKE_NUM_COLUMN, shiZhi.getStrokeNum());
        dbHelper.getWritableDatabase().insert(ShengZiDbHelper.TABLE_NAME, null, values);
    }

    public void remove(String zi) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(ShengZiDbHelper.TABLE_NAME, ShengZiDbHelper.ZI_COLUMN + " = ?", new String[]{zi});
    }
}
