package com.talmetor.english.storage;

import android.database.sqlite.SQLiteDatabase;

import com.talmetor.english.MyApplication;
import com.talmetor.english.database.CardStudyDao;
import com.talmetor.english.database.HuiBenStudyDao;
import com.talmetor.english.model.card.CardStudyTest;
import com.talmetor.english.model.huiben.HuiBenStudyTest;

import java.util.List;

/**
 * Study progress and best test scores of the card subcategories (table card) and the picture books
 * (table huiben), kept in the app's database. Saving the position keeps the score and the other
 * way round.
 */
public class TestScoreManager {

    private static TestScoreManager instance;

    public static synchronized TestScoreManager getInstance() {
        if (instance == null) {
            instance = new TestScoreManager();
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return AppDatabase.getInstance(MyApplication.getAppContext()).getWritableDatabase();
    }

    public List<CardStudyTest> getAllCardStudyTests() {
        return CardStudyDao.findAll(db());
    }

    public CardStudyTest getCardStudyTest(int subCatId) {
        return CardStudyDao.findByBookId(db(), subCatId);
    }

    /**
     * The furthest card reached, 0 when nothing is saved.
     */
    public int getCardStudyPos(int subCatId) {
        CardStudyTest test = getCardStudyTest(subCatId);
        return test == null ? 0 : test.getStudyPos();
    }

    public void saveCardStudyPos(int subCatId, int pos, int total) {
        CardStudyTest test = getCardStudyTest(subCatId);
        if (test == null) {
            test = new CardStudyTest();
            test.setSubCatId(subCatId);
        }
        test.setStudyPos(pos);
        test.setTotal(total);
        CardStudyDao.upsert(db(), test);
    }

    public void saveCardTestScore(int subCatId, int score, long seconds) {
        CardStudyTest test = getCardStudyTest(subCatId);
        if (test == null) {
            test = new CardStudyTest();
            test.setSubCatId(subCatId);
        }
        test.setTestScore(score);
        test.setTestTime(seconds);
        CardStudyDao.upsert(db(), test);
    }

    public List<HuiBenStudyTest> getAllHuiBenStudyTests(String level) {
        return HuiBenStudyDao.findByLevelId(db(), level);
    }

    /**
     * The furthest page reached, 0 when nothing is saved.
     */
    public int getHuiBenStudyPos(String level, String bookId) {
        HuiBenStudyTest test = HuiBenStudyDao.findByLevelAndBookId(db(), level, bookId);
        return test == null ? 0 : test.getStudyPos();
    }

    public void saveHuiBenStudyPos(String level, String bookId, int pos, int total) {
        HuiBenStudyTest test = HuiBenStudyDao.findByLevelAndBookId(db(), level, bookId);
        if (test == null) {
            test = new HuiBenStudyTest();
            test.setLevelId(level);
            test.setBookId(bookId);
        }
        test.setStudyPos(pos);
        test.setTotal(total);
        HuiBenStudyDao.upsert(db(), test);
    }
}
