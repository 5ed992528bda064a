/*
 * Reads character entries from a prebuilt SQLite file that ships as a raw resource. The file is
 * copied into the app's database folder when it is missing or when a preference flag says no copy
 * has been made yet. One shared instance holds the open database; getInstance retries the open
 * when it failed before and always stores the newest caller's context. Queries fetch a page by id
 * range, a single character, or a list of characters. Each row becomes a ShiZhi through getItem,
 * which decrypts most text columns.
 */
package com.talmetor.english.shizi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinotia.base.util.FileUtils;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.crypto.CryptoUtil;
import com.brinotia.base.util.crypto.DerivedKeyCache;
import com.talmetor.english.R;
import com.talmetor.english.config.AppConfig;
import com.talmetor.english.shizi.media.EncryptionUtil;
import com.talmetor.english.shizi.media.SzPrefs;
import com.talmetor.english.shizi.model.word.ShiZhi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShiZhiDao {

    public static final String ID_COLUMN = "id";
    public static final String ZI_COLUMN = "zi";
    public static final String ZI_PINYIN_COLUMN = "ziPinYin";
    public static final String RADICAL_COLUMN = "radical";
    public static final String STROKE_NUM_COLUMN = "strokeNum";
    public static final String CIYU_COLUMN = "ciYu";
    public static final String CIYU_PINYIN_COLUMN = "ciYuPinYin";
    public static final String ZUCI_COLUMN = "zuCi";
    public static final String ZUCI_PINYIN_COLUMN = "zuCiPinYin";
    public static final String ZAOJU_COLUMN = "zaoJu";
    public static final String ZAOJU_PINYIN_COLUMN = "zaoJuPinYin";
    public static final String MP3_URL_COLUMN = "mp3Url";
    public static final String IMG_URL_COLUMN = "imgUrl";
    public static final String ZIID_COLUMN = "";
    public static final int PAGE_SIZE = 15;
    public static final String DB_FILE_NAME = "shizi_encrypt.db3";
    public static final String TABLE_NAME = "shizi";
    private static ShiZhiDao instance;
    private SQLiteDatabase database;
    private Context context;

    private ShiZhiDao(Context context) {
        database = openDatabase(context);
        this.context = context;
    }

    public static ShiZhiDao getInstance(Context context) {
        if (instance == null) {
            synchronized (ShiZhiDao.class) {
                if (instance == null) {
                    instance = new ShiZhiDao(context);
                }
            }
        }
        // If an earlier open returned null, every later getInstance call tries to open the
        // database again.
        if (instance.database == null) {
            instance.database = instance.openDatabase(context);
        }
        instance.context = context;
        return instance;
    }

    /**
     * Copies the raw resource when the file is missing or the flag is false, sets the flag, then
     * opens the file and creates it if needed. Any exception is printed and null is returned.
     */
    public SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            File dbFile = context.getDatabasePath(DB_FILE_NAME);
            boolean isCopied = SzPrefs.getDefault(context, SzPrefs.KEY_DB_WORD, Boolean.class, false);

            if (!dbFile.exists() || !isCopied) { //复制本地raw目录下的db文件
                FileUtils.copyDbFromRawResource(context, R.raw.shizi_encrypt, DB_FILE_NAME);
                SzPrefs.putDefault(context, SzPrefs.KEY_DB_WORD, true);
            }
            database = SQLiteDatabase.openOrCreateDatabase(dbFile.getAbsolutePath(), null);

            sqLiteDatabase = database;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sqLiteDatabase;
    }

    public int getMaxId() {
        int id = 0;
        try {
            // max(id) is aliased to id so that getColumnIndex(ID_COLUMN) finds the value.
            Cursor cursor = database.query(TABLE_NAME, new String[]{"max(id) as id"},
                    null, null, null, null, null);
            if (cursor.moveToNext()) {
                id = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed query clears the copy flag, so the next openDatabase copies the raw
            // resource over the file again.
            SzPrefs.putDefault(context, SzPrefs.KEY_DB_WORD, false);
        }

        return id;
    }

    /**
     * Page numbers start at 1 and map straight to id ranges. Page 2 with PAGE_SIZE 15 selects ids
     * 16 through 30 inclusive. Missing ids make a page shorter.
     */
    public List<ShiZhi> getPage(int pageIndex) {
        List<ShiZhi> list = new ArrayList<>();
        int endIndex = pageIndex * PAGE_SIZE;
        Cursor cursor = database.query(TABLE_NAME, null, "id >= ? and id <=?", new String[]{"" + (endIndex - PAGE_SIZE + 1), "" + endIndex}, null, null, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ShiZhi item = getItem(cursor);
                list.add(item);
                Logger.debug("" + item);
            }
        }

        cursor.close();
        return list;
    }

    public ShiZhi getByZi(String zi) {
        ShiZhi shiZhi = null;
        // Only the first matching row is used; the method returns null when no row matches.
        Cursor cursor = database.query(TABLE_NAME, null, ZI_COLUMN + " = ?", new String[]{"" + zi}, null, null, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                shiZhi = getItem(cursor);
                Logger.debug("" + shiZhi);
            }
        }

        cursor.close();
        return shiZhi;
    }

    /**
     * A null or empty list returns an empty list without any query. Otherwise one IN clause is
     * built with a bound placeholder per character. For example, ["a ", "b"] gives "(? ,? )" with
     * args ["a", "b"]. Elements must not be null, because each one is trimmed.
     */
    public List<ShiZhi> getByZiList(List<String> ziList) {
        List<ShiZhi> list = new ArrayList<>();

        if (ziList != null && ziList.size() > 0) {
            int ziListSize = ziList.size();
            String[] selectionArgs = new String[ziListSize];
            StringBuilder selection = new StringBuilder();
            selection.append("(");
            for (int i = 0; i < ziListSize; ++i) {
                String zi = ziList.get(i);
                selectionArgs[i] = zi.trim();
                selection.append("? ").append(",");
            }
            // Removes the comma after the last placeholder.
            selection.deleteCharAt(selection.length() - 1);
            selection.append(")");

            Cursor cursor = database.query(TABLE_NAME, null, ZI_COLUMN + " in " + selection.toString(), selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                ShiZhi item = getItem(cursor);
                list.add(item);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 返回数据
     */
    private ShiZhi getItem(Cursor cursor) {
        // Id, character, pinyin and stroke count are read as stored; every other column goes
        // through getDecryptedString.
        ShiZhi shiZhi = new ShiZhi();
        shiZhi.setId(getInt(cursor, ID_COLUMN));
        shiZhi.setZi(getString(cursor, ZI_COLUMN));
        shiZhi.setZiPinYin(getString(cursor, ZI_PINYIN_COLUMN));
        shiZhi.setRadical(getDecryptedString(cursor, RADICAL_COLUMN));
        shiZhi.setStrokeNum(getInt(cursor, STROKE_NUM_COLUMN));
        shiZhi.setCiYu(getDecryptedString(cursor, CIYU_COLUMN));
        shiZhi.setCiYuPinYin(getDecryptedString(cursor, CIYU_PINYIN_COLUMN));
        shiZhi.setZuCi(getDecryptedString(cursor, ZUCI_COLUMN));
        shiZhi.setZuCiPinYin(getDecryptedString(cursor, ZUCI_PINYIN_COLUMN));
        shiZhi.setZaoJu(getDecryptedString(cursor, ZAOJU_COLUMN));
        shiZhi.setZaoJuPinYin(getDecryptedString(cursor, ZAOJU_PINYIN_COLUMN));
        shiZhi.setImgUrl(getDecryptedString(cursor, IMG_URL_COLUMN));
        shiZhi.setMp3Url(getDecryptedString(cursor, MP3_URL_COLUMN));
        return shiZhi;
    }

    private String getString(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        return cursor.getString(columnIndex);
    }

    private int getInt(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        return cursor.getInt(columnIndex);
    }

    /**
     * A value that EncryptionUtil.isEncrypted accepts is AES-decrypted with a key derived from
     * AppConfig.userAgreementUrl, then trimmed. Any other value, including null, is returned
     * unchanged. If decryption gives null, null is returned.
     */
    private String getDecryptedString(Cursor cursor, String column) {
        String content = getString(cursor, column);

        if (EncryptionUtil.isEncrypted(content)) {
            Logger.debug("ShiZhiDao decryptString contentPre=" + content);
            String password = DerivedKeyCache.deriveKey(AppConfig.userAgreementUrl);
            content = CryptoUtil.decryptAes(content, password);
            if (content != null) {
                content = content.trim();
            }
            Logger.debug("ShiZhiDao decryptString contentAfter=" + content);
        }
        return content;
    }
}
