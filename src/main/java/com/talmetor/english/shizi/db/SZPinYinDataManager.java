package com.talmetor.english.shizi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinotia.base.util.FileUtils;
import com.talmetor.english.R;
import com.talmetor.english.shizi.media.SzPrefs;
import com.talmetor.english.shizi.model.pinyin.SZPinYin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拼音学习：声母、韵母、整体认读三组拼音，读自 raw 目录下的 sz_pinyin 数据库（首次使用时复制到 databases/）。
 * 表 pinyin 的 type 列与 PinYinListActivity 的三个页签一致：0 声母，1 韵母，2 整体认读。
 */
public class SZPinYinDataManager {
    public static final String DB_FILE_NAME = "sz_pinyin.db";
    private static SZPinYinDataManager instance;
    private SQLiteDatabase database;

    private SZPinYinDataManager(Context context) {
        File dbFile = context.getDatabasePath(DB_FILE_NAME);
        if (!dbFile.exists() || !SzPrefs.getDefault(context, SzPrefs.KEY_DB_PINYIN, Boolean.class, false)) {
            FileUtils.copyDbFromRawResource(context, R.raw.sz_pinyin, DB_FILE_NAME);
            SzPrefs.putDefault(context, SzPrefs.KEY_DB_PINYIN, true);
        }
        database = SQLiteDatabase.openOrCreateDatabase(dbFile.getAbsolutePath(), null);
    }

    public static synchronized SZPinYinDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new SZPinYinDataManager(context.getApplicationContext());
        }
        return instance;
    }

    public List<SZPinYin> getShengmuList() {
        return getList(0);
    }

    public List<SZPinYin> getYunmuList() {
        return getList(1);
    }

    public List<SZPinYin> getZhengtiList() {
        return getList(2);
    }

    private List<SZPinYin> getList(int type) {
        List<SZPinYin> list = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from pinyin where type = ? order by id",
                new String[]{String.valueOf(type)});
        while (cursor.moveToNext()) {
            SZPinYin p = new SZPinYin();
            p.setId(cursor.getInt(cursor.getColumnIndex("id")));
            p.setName(string(cursor, "name"));
            p.setText(string(cursor, "text"));
            p.setAnimation(string(cursor, "animation"));
            p.setSdYin(string(cursor, "sdYin"));
            p.setSdWord(string(cursor, "sdWord"));
            p.setPos(string(cursor, "pos"));
            p.setPosAct(string(cursor, "posAct"));
            p.setPy(string(cursor, "py"));
            p.setFs(string(cursor, "fs"));
            p.setAudio1(string(cursor, "audio1"));
            p.setAudio2(string(cursor, "audio2"));
            p.setAudio3(string(cursor, "audio3"));
            p.setAudio4(string(cursor, "audio4"));
            p.setAudio5(string(cursor, "audio5"));
            p.setAudio6(string(cursor, "audio6"));
            p.setAudio7(string(cursor, "audio7"));
            p.setAudio8(string(cursor, "audio8"));
            list.add(p);
        }
        cursor.close();
        return list;
    }

    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }
}
