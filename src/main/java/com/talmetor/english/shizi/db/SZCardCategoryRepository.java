package com.talmetor.english.shizi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinotia.base.util.FileUtils;
import com.talmetor.english.R;
import com.talmetor.english.shizi.media.SzPrefs;
import com.talmetor.english.shizi.model.card.SZCardCategory;
import com.talmetor.english.shizi.model.card.SZCardInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 识字卡片：分类和卡片，读自 raw 目录下的 sz_card 数据库（首次使用时复制到 databases/）
 */
public class SZCardCategoryRepository {
    public static final String DB_FILE_NAME = "sz_card.db";
    private static SZCardCategoryRepository instance;
    private SQLiteDatabase database;

    private SZCardCategoryRepository(Context context) {
        File dbFile = context.getDatabasePath(DB_FILE_NAME);
        if (!dbFile.exists() || !SzPrefs.getDefault(context, SzPrefs.KEY_DB_CARD, Boolean.class, false)) {
            FileUtils.copyDbFromRawResource(context, R.raw.sz_card, DB_FILE_NAME);
            SzPrefs.putDefault(context, SzPrefs.KEY_DB_CARD, true);
        }
        database = SQLiteDatabase.openOrCreateDatabase(dbFile.getAbsolutePath(), null);
    }

    public static synchronized SZCardCategoryRepository getInstance(Context context) {
        if (instance == null) {
            instance = new SZCardCategoryRepository(context.getApplicationContext());
        }
        return instance;
    }

    public List<SZCardCategory> getCategories() {
        List<SZCardCategory> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select id, name from category order by id", null);
        while (cursor.moveToNext()) {
            SZCardCategory category = new SZCardCategory();
            category.setId(cursor.getInt(0));
            category.setName(cursor.getString(1));
            list.add(category);
        }
        cursor.close();
        return list;
    }

    public List<SZCardInfo> getCardList(int cateId) {
        List<SZCardInfo> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select name, pinyin, english, mp3Url1, mp3Url2, imgUrl from card"
                + " where cateId = ? order by id", new String[]{String.valueOf(cateId)});
        while (cursor.moveToNext()) {
            SZCardInfo card = new SZCardInfo();
            card.setName(cursor.getString(0));
            card.setPinyin(cursor.getString(1));
            card.setEnglish(cursor.getString(2));
            card.setMp3Url1(cursor.getString(3));
            card.setMp3Url2(cursor.getString(4));
            card.setImgUrl(cursor.getString(5));
            list.add(card);
        }
        cursor.close();
        return list;
    }
}
