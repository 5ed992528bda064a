/*
 * Exercises the picture-book screens on the server's sample content: the book list with stars from
 * a saved score, the level picker, the book info screen, and BookDetailActivity's paging,
 * translation toggle and read-along recording. setUp sets the resource base URL and book version
 * that these screens read. Each test that opens a book first waits for the page index to read 1/3,
 * which shows that its pages have loaded. CardsTest supplies the star counting and looper helpers.
 */
package com.talmetor.english.cardsbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmetor.english.R;
import com.talmetor.english.TestSupport;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.activity.hbbook.BookDetailActivity;
import com.talmetor.english.activity.hbbook.BookLevelActivity;
import com.talmetor.english.activity.hbbook.BookListActivity;
import com.talmetor.english.activity.hbbook.BookMessageActivity;
import com.talmetor.english.database.HuiBenStudyDao;
import com.talmetor.english.model.huiben.HuiBenBook;
import com.talmetor.english.model.huiben.HuiBenStudyTest;
import com.talmetor.english.storage.AppDatabase;
import com.talmetor.english.storage.TestScoreManager;
import com.talmetor.english.storage2.BookFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Picture books: the book list, reading and read-along, on the stand-in server's sample content. */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
        // as the app's start (LoadingActivity) sets them
        ApiUrls.resourceBaseUrl = "http://res.example/";
        // Called after the base URL is assigned, so the directories it refreshes follow this URL.
        ApiUrls.refreshResourceDirs();
        // The level test shows that picking a level sets this to the level's number, so "1"
        // selects level one.
        BookFileManager.bookVersion = "1";
    }

    /**
     * Builds the intent that opens a book: only the id is set, by parsing with Gson, and record
     * picks read-along mode. With record false the recording row stays GONE, as the paging test
     * checks.
     */
    static Intent reading(String bookId, boolean record) {
        HuiBenBook book = new Gson().fromJson("{\"id\":\"" + bookId + "\"}", HuiBenBook.class);
        return new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra(BookDetailActivity.KEY_BOOK, book).putExtra(BookDetailActivity.KEY_IS_RECORD, record);
    }

    @Test
    public void testListShowsTheSavedBestScoreAsStars() {
        HuiBenStudyTest saved = new HuiBenStudyTest();
        saved.setLevelId("1");
        saved.setBookId("b1");
        saved.setStudyPos(2);
        saved.setTotal(3);
        saved.setTestScore(100);
        // Book b1 at level 1 is saved with a score of 100, which the list is expected to show as
        // three stars, while the second book shows none.
        HuiBenStudyDao.upsert(AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase(), saved);

        BookListActivity activity = Robolectric.buildActivity(BookListActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_books);
        // The grid fills once the server answers; two books are expected for this level.
        assertTrue(TestSupport.waitFor(() -> grid.getAdapter().getCount() == 2, 10000));
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("The Cat", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_state).getVisibility());
        assertEquals(3, CardsTest.starCount(first.findViewById(R.id.stars_view)));
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals(0, CardsTest.starCount(second.findViewById(R.id.stars_view)));
    }

    @Test
    public void testLevelsOpenTheListOfTheirLevel() {
        BookLevelActivity activity = Robolectric.buildActivity(BookLevelActivity.class).setup().get();
        // Clicking level 2 sets bookVersion to "2" and opens the book list.
        activity.findViewById(R.id.rl_level2).performClick();
        assertEquals("2", BookFileManager.bookVersion);
        assertEquals(BookListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Level 6 opens nothing and only shows a toast. The null also relies on the level 2 intent
        // having been taken from the queue already.
        activity.findViewById(R.id.rl_level6).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testBookInfoShowsTheBookAndOpensReadAlong() {
        // recommendLevel "2" should show as two stars, and the age and reading time as given.
        HuiBenBook book = new Gson().fromJson("{\"id\":\"b1\",\"cimg\":\"cover.png\",\"recommendLevel\":\"2\","
                + "\"level\":\"2-3岁\",\"readTime\":\"3分钟\",\"words\":\"12\"}", HuiBenBook.class);
        BookMessageActivity activity = Robolectric.buildActivity(BookMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookMessageActivity.class).putExtra(BookMessageActivity.EXTRA_BOOK, book)).setup().get();
        assertEquals(2, CardsTest.starCount(activity.findViewById(R.id.stars_view)));
        assertEquals("2-3岁", ((TextView) activity.findViewById(R.id.tv_age)).getText().toString());
        assertEquals("3分钟", ((TextView) activity.findViewById(R.id.tv_timess)).getText().toString());
        // rl_record opens BookDetailActivity in read-along mode, passing the same book as a
        // serializable extra.
        activity.findViewById(R.id.rl_record).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(BookDetailActivity.KEY_IS_RECORD, false));
        assertEquals("b1", ((HuiBenBook) started.getSerializableExtra(BookDetailActivity.KEY_BOOK)).getId());
    }

    @Test
    public void testListOfALevelWithoutBooksClosesWithAToast() {
        // For version 5 the list cannot be fetched; the activity finishes and shows the
        // fetch-failure toast.
        BookFileManager.bookVersion = "5";
        BookListActivity activity = Robolectric.buildActivity(BookListActivity.class).setup().get();
        assertTrue(TestSupport.waitFor(activity::isFinishing, 10000));
        assertEquals("书本列表数据获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testReadingPagesKeepsTheFurthestPage() {
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, reading("b2", false)).setup().get();
        TextView index = activity.findViewById(R.id.tv_page_index);
        assertTrue(TestSupport.waitFor(() -> "1/3".contentEquals(index.getText()), 10000));

        // Right, right, left goes from page 1 to 3 and back to 2. The stored study position is
        // 0-based, so 2 means page 3, the furthest page reached.
        activity.findViewById(R.id.btn_right).performClick();
        activity.findViewById(R.id.btn_right).performClick();
        activity.findViewById(R.id.btn_left).performClick();
        assertEquals("2/3", index.getText().toString());
        assertEquals("The ball is red.", ((TextView) activity.findViewById(R.id.tv_word)).getText().toString());
        TextView translate = activity.findViewById(R.id.tv_translate);
        // The translation starts INVISIBLE and the button makes it VISIBLE; its text joins two
        // lines with a newline.
        assertEquals(View.INVISIBLE, translate.getVisibility());
        activity.findViewById(R.id.btn_show_translate).performClick();
        assertEquals(View.VISIBLE, translate.getVisibility());
        assertEquals("球是红色的\n很圆", translate.getText().toString());
        assertEquals(2, TestScoreManager.getInstance().getHuiBenStudyPos("1", "b2"));
        // Outside read-along mode the recording row is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_record).getVisibility());
    }

    @Test
    public void testPlayRecordBeforeAnyRecordingAsksToRecordFirst() {
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, reading("b2", true)).setup().get();
        TextView index = activity.findViewById(R.id.tv_page_index);
        assertTrue(TestSupport.waitFor(() -> "1/3".contentEquals(index.getText()), 10000));

        // Playing back before any recording exists only toasts a request to record first.
        activity.findViewById(R.id.btn_play_record).performClick();
        assertEquals("请先录音~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testReadAlongRecordingStopsAtItsMaximumLength() {
        // RECORD_AUDIO is granted so the record click goes on to recording in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, reading("b1", true)).setup().get();
        TextView index = activity.findViewById(R.id.tv_page_index);
        assertTrue(TestSupport.waitFor(() -> "1/3".contentEquals(index.getText()), 10000));

        activity.findViewById(R.id.btn_record).performClick();
        View recording = activity.findViewById(R.id.img_record);
        assertEquals(View.VISIBLE, recording.getVisibility());
        // Still recording after 29 s of looper time, and stopped after 1.5 s more (30.5 s in all),
        // so the limit lies between 29 and 30.5 s. When it is reached, the indicator hides, the
        // record row shows and a toast reports the limit.
        CardsTest.idle(29000);
        assertEquals(View.VISIBLE, recording.getVisibility());
        CardsTest.idle(1500);
        assertEquals(View.INVISIBLE, recording.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_record).getVisibility());
        assertEquals("达到最大录音时间!", ShadowToast.getTextOfLatestToast());
    }
}
