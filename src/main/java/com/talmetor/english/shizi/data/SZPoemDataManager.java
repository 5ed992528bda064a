/*
 * Serves poems from an SQLite file copied out of the raw resource sz_poem into the app's databases
 * folder. The single instance opens the file once, and every lookup goes through query, which
 * turns each row into an SZPoemDetail.
 */
package com.talmetor.english.shizi.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brinotia.base.util.FileUtils;
import com.talmetor.english.R;
import com.talmetor.english.shizi.media.SzPrefs;
import com.talmetor.english.shizi.model.poem.SZPoemDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 古诗：读自 raw 目录下的 sz_poem 数据库（首次使用时复制到 databases/）。
 * content、pinYin 的字和标点以 '-' 分隔；searchContent 为诗名加作者，供搜索。
 */
public class SZPoemDataManager {
    public static final String DB_FILE_NAME = "sz_poem.db";
    private static SZPoemDataManager instance;
    private SQLiteDatabase database;

    private SZPoemDataManager(Context context) {
        File dbFile = context.getDatabasePath(DB_FILE_NAME);
        // The copy is made when the file is missing or the preference flag is unset. The flag is
        // set afterwards, so later starts reuse the file already copied.
        if (!dbFile.exists() || !SzPrefs.getDefault(context, SzPrefs.KEY_DB_POEM, Boolean.class, false)) {
            FileUtils.copyDbFromRawResource(context, R.raw.sz_poem, DB_FILE_NAME);
            SzPrefs.putDefault(context, SzPrefs.KEY_DB_POEM, true);
        }
        database = SQLiteDatabase.openOrCreateDatabase(dbFile.getAbsolutePath(), null);
    }

    /**
     * Created lazily under the class lock and built from the application context, so the instance
     * does not hold on to an activity.
     */
    public static synchronized SZPoemDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new SZPoemDataManager(context.getApplicationContext());
        }
        return instance;
    }

    public SZPoemDetail getPoem(int id) {
        List<SZPoemDetail> list = query("select * from poem where id = ?", new String[]{String.valueOf(id)});
        // Gives null when no row has that id.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 空关键字返回全部古诗，否则按诗名和作者模糊查找
     */
    public List<SZPoemDetail> searchPoems(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return query("select * from poem order by id", null);
        }
        // The keyword is bound as an argument and wrapped in '%' for a substring match. Any '%' or
        // '_' the keyword itself contains also act as LIKE wildcards.
        return query("select * from poem where searchContent like ? order by id", new String[]{"%" + keyword + "%"});
    }

    /**
     * Reads every matching row into a new list and closes the cursor before returning.
     */
    private List<SZPoemDetail> query(String sql, String[] args) {
        List<SZPoemDetail> list = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            SZPoemDetail p = new SZPoemDetail();
            p.setId(cursor.getInt(cursor.getColumnIndex("id")));
            p.setCategory(string(cursor, "category"));
            p.setName(string(cursor, "name"));
            p.setNamePinYin(string(cursor, "namePinYin"));
            p.setAuthor(string(cursor, "author"));
            p.setAuthorPinYin(string(cursor, "authorPinYin"));
            p.setContent(string(cursor, "content"));
            p.setPinYin(string(cursor, "pinYin"));
            p.setYiWen(string(cursor, "yiWen"));
            p.setZhuShi(string(cursor, "zhuShi"));
            p.setShangXi(string(cursor, "shangXi"));
            p.setSearchContent(string(cursor, "searchContent"));
            p.setSound(string(cursor, "sound"));
            p.setSoundAuthor(string(cursor, "soundAuthor"));
            list.add(p);
        }
        // The cursor is closed once every row has been read into the list.
        cursor.close();
        return list;
    }

    /**
     * Looks the column up by name, so the column order in the table does not matter.
     */
    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }
}
