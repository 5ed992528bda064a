/*
 * Stores per-book card study progress and test results in the SQLite table "card", one row per
 * bookId. The two readers map rows into CardStudyTest objects and copy the bookId column into the
 * model's subCatId field. upsert writes the same fields back, keyed by that subCatId. Every method
 * takes a database the caller has already opened, and closes each cursor it opens.
 */
package com.talmetor.english.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinotia.base.util.Logger;
import com.talmetor.english.model.card.CardStudyTest;

import java.util.ArrayList;
import java.util.List;

public class CardStudyDao {
    /**
     * 根据bookId查询学习测试
     */
    public static CardStudyTest findByBookId(SQLiteDatabase db, int bookId) {
        CardStudyTest cardStudyTest = null;
        // The id is passed as a string argument, so bookId 7 becomes the bind value "7".
        Cursor cursor = db.query("card", null, "bookId = ?", new String[]{""+bookId}, null, null, null);
        // Only the first matching row is read; if no row matches, the method returns null.
        if (cursor.moveToNext()) {
            cardStudyTest = new CardStudyTest();
            cardStudyTest.setId(cursor.getInt(cursor.getColumnIndex("id")));
            cardStudyTest.setSubCatId(cursor.getInt(cursor.getColumnIndex("bookId")));
            cardStudyTest.setStudyPos(cursor.getInt(cursor.getColumnIndex("studyPos")));
            cardStudyTest.setTotal(cursor.getInt(cursor.getColumnIndex("total")));
            cardStudyTest.setTestScore(cursor.getInt(cursor.getColumnIndex("testScore")));
            cardStudyTest.setTestTime(cursor.getLong(cursor.getColumnIndex("testTime")));
        }
        cursor.close();
        return cardStudyTest;
    }
    /**
     * Returns every row of the table, or an empty list when the table is empty, never null.
     */
    public static List<CardStudyTest> findAll(SQLiteDatabase db) {
        CardStudyTest cardStudyTest = null;
        Cursor cursor = db.query("card", null, null, null, null, null, null);
        List<CardStudyTest> result=new ArrayList<>();
        while (cursor.moveToNext()) {
            cardStudyTest = new CardStudyTest();
            cardStudyTest.setId(cursor.getInt(cursor.getColumnIndex("id")));
            cardStudyTest.setSubCatId(cursor.getInt(cursor.getColumnIndex("bookId")));
            cardStudyTest.setStudyPos(cursor.getInt(cursor.getColumnIndex("studyPos")));
            cardStudyTest.setTotal(cursor.getInt(cursor.getColumnIndex("total")));
            cardStudyTest.setTestScore(cursor.getInt(cursor.getColumnIndex("testScore")));
            cardStudyTest.setTestTime(cursor.getLong(cursor.getColumnIndex("testTime")));
            result.add(cardStudyTest);
        }
        cursor.close();
        return result;
    }
    /**
     * 更新分数，没有记录则插入
     */
    public static boolean upsert(SQLiteDatabase db, CardStudyTest cardStudyTest) {

        // A null database or record returns false without writing.
        if(cardStudyTest==null || db==null){
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put("bookId", cardStudyTest.getSubCatId());
        cv.put("studyPos", cardStudyTest.getStudyPos());
        cv.put("total", cardStudyTest.getTotal());
        cv.put("testScore", cardStudyTest.getTestScore());
        cv.put("testTime", cardStudyTest.getTestTime());

        // update returns the number of rows changed, and zero means no row had this bookId, so the
        // record is inserted instead. For bookId 7 with an existing row, the row's five columns
        // are overwritten and no insert happens.
        boolean ret = db.update("card", cv, "bookId = ?", new String[]{""+cardStudyTest.getSubCatId()}) > 0 ? true : false;
        if (!ret) {
            // insert returns -1 on failure, which the id > 0 test turns into false. SQLite uses
            // "testScore" only when the values are empty, which cannot happen here.
            long id = db.insert("card", "testScore", cv);
            ret = id > 0 ? true : false;
        }
        // Re-reads the row just written so the debug log shows what was stored.
        Logger.debug(" updateCardScore="+ret +"  "+findByBookId(db, cardStudyTest.getSubCatId()));
        return ret;
    }


}
