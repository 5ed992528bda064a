/*
 * Keeps picture-book study progress and test results in the SQLite table "huiben", where a record
 * is identified by the pair of string columns levelId and bookId. One lookup returns the single
 * record for a pair, and another returns every record under one level. upsert updates the record
 * that matches the pair, or inserts one when none exists. Each cursor is closed before its method
 * returns, and the database itself stays owned by the caller.
 */
package com.talmetor.english.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinotia.base.util.Logger;
import com.talmetor.english.model.huiben.HuiBenStudyTest;

import java.util.ArrayList;
import java.util.List;

public class HuiBenStudyDao {
    /**
     * 根据levelId和bookId查询学习测试
     */
    public static HuiBenStudyTest findByLevelAndBookId(SQLiteDatabase db, String levelId, String bookId) {
        HuiBenStudyTest huiBenStudyTest = null;
        // Both conditions must hold, so the same bookId under another levelId is a different
        // record.
        Cursor cursor = db.query("huiben", null, "levelId = ? and bookId = ?", new String[]{levelId, bookId}, null, null, null);
        // Reads only the first match and returns null when nothing matches.
        if (cursor.moveToNext()) {
            huiBenStudyTest = new HuiBenStudyTest();
            huiBenStudyTest.setId(cursor.getInt(cursor.getColumnIndex("id")));
            huiBenStudyTest.setLevelId(cursor.getString(cursor.getColumnIndex("levelId")));
            huiBenStudyTest.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
            huiBenStudyTest.setStudyPos(cursor.getInt(cursor.getColumnIndex("studyPos")));
            huiBenStudyTest.setTotal(cursor.getInt(cursor.getColumnIndex("total")));
            huiBenStudyTest.setTestScore(cursor.getInt(cursor.getColumnIndex("testScore")));
            huiBenStudyTest.setTestTime(cursor.getLong(cursor.getColumnIndex("testTime")));
        }
        cursor.close();
        return huiBenStudyTest;
    }
    /**
     * Collects every book record of one level in the order the query returns them; for example,
     * levelId "A" yields all rows whose levelId is "A". Gives an empty list when none match.
     */
    public static List<HuiBenStudyTest> findByLevelId(SQLiteDatabase db, String levelId) {
        Cursor cursor = db.query("huiben", null, "levelId = ? ", new String[]{levelId}, null, null, null);
        List<HuiBenStudyTest> result=new ArrayList<>();
        while (cursor.moveToNext()) {
            HuiBenStudyTest huiBenStudyTest = new HuiBenStudyTest();
            huiBenStudyTest.setId(cursor.getInt(cursor.getColumnIndex("id")));
            huiBenStudyTest.setLevelId(cursor.getString(cursor.getColumnIndex("levelId")));
            huiBenStudyTest.setBookId(cursor.getString(cursor.getColumnIndex("bookId")));
            huiBenStudyTest.setStudyPos(cursor.getInt(cursor.getColumnIndex("studyPos")));
            huiBenStudyTest.setTotal(cursor.getInt(cursor.getColumnIndex("total")));
            huiBenStudyTest.setTestScore(cursor.getInt(cursor.getColumnIndex("testScore")));
            huiBenStudyTest.setTestTime(cursor.getLong(cursor.getColumnIndex("testTime")));
            result.add(huiBenStudyTest);
        }
        cursor.close();
        return result;
    }
    /**
     * 更新分数，没有记录则插入
     */
    public static boolean upsert(SQLiteDatabase db, HuiBenStudyTest huiBenStudyTest) {

        // Returns false without touching the table when either argument is null.
        if(huiBenStudyTest==null || db==null){
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put("levelId", huiBenStudyTest.getLevelId());
        cv.put("bookId", huiBenStudyTest.getBookId());
        cv.put("studyPos", huiBenStudyTest.getStudyPos());
        cv.put("total", huiBenStudyTest.getTotal());
        cv.put("testScore", huiBenStudyTest.getTestScore());
        cv.put("testTime", huiBenStudyTest.getTestTime());

        // Zero rows updated means this levelId and bookId pair is new, which sends control to the
        // insert below.
        boolean ret = db.update("huiben", cv, "levelId = ? and bookId = ?", new String[]{huiBenStudyTest.getLevelId(), huiBenStudyTest.getBookId()}) > 0 ? true : false;
        if (!ret) {
            long id = db.insert("huiben", "testScore", cv);
            // insert gives -1 on failure, so only a real row id counts as success.
            ret = id > 0 ? true : false;
        }
        // The extra lookup only serves to log the stored row after the write.
        Logger.debug(" updateHuiBenScore="+ret +"  "+findByLevelAndBookId(db, huiBenStudyTest.getLevelId(), huiBenStudyTest.getBookId()));
        return ret;
    }


}
