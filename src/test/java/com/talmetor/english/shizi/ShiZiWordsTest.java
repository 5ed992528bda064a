/*
 * Robolectric tests follow a character through the detail screen, the new-word book, search and
 * stroke tracing. The start helper launches any activity from an intent, including intents
 * captured from getNextStartedActivity, and the tests chain screens that way. Book contents
 * persist between activities inside one test, so a character added in a detail screen shows up in
 * a book built afterwards. Asynchronous loads, such as the stroke strip and the stroke data, are
 * awaited with TestSupport.waitFor before the test asserts on them.
 */
package com.talmetor.english.shizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brinotia.base.callback.HttpCallback;
import com.talmetor.english.R;
import com.talmetor.english.TestSupport;
import com.talmetor.english.shizi.activity.ShengZiListActivity;
import com.talmetor.english.shizi.activity.StrokeActivity;
import com.talmetor.english.shizi.activity.WordDetailActivity;
import com.talmetor.english.shizi.activity.WordSearchActivity;
import com.talmetor.english.shizi.db.ShiZhiDao;
import com.talmetor.english.shizi.model.stroke.CartoonInfo;
import com.talmetor.english.shizi.model.stroke.StrokeCourse;
import com.talmetor.english.shizi.model.word.ShiZhi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShiZiWordsTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass points the intent at the application and the target class. Captured intents and
        // empty ones both then resolve to the activity under test.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static Intent detailIntent(List<ShiZhi> list, int index) {
        // The list is copied into an ArrayList so it can be passed as a Serializable extra.
        return new Intent().putExtra("shiZhiList", new ArrayList<>(list)).putExtra("defultindex", index);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void characterAddedInTheDetailShowsInTheNewWordBookAndOpensAgain() {
        // A book built before anything is added shows the empty-state message.
        ShengZiListActivity emptyBook = start(ShengZiListActivity.class, new Intent());
        assertEquals("您还没有添加有生字哦", text(emptyBook, R.id.tv_nodata));

        List<ShiZhi> lesson = ShiZhiDao.getInstance(RuntimeEnvironment.getApplication()).getPage(1);
        // Index 5 of lesson 1 is the character shown in the next assertions.
        WordDetailActivity detail = start(WordDetailActivity.class, detailIntent(lesson, 5));
        assertEquals("大", text(detail, R.id.tv_zi));
        assertEquals("dà", text(detail, R.id.tv_pinyin));
        final GridView strip = detail.findViewById(R.id.gv_stroke_seq);
        // The stroke-order strip fills in asynchronously. Three items are expected for this
        // character, within 5 seconds.
        assertTrue(TestSupport.waitFor(() -> strip.getAdapter().getCount() == 3, 5000));
        detail.findViewById(R.id.btn_sound).performClick();
        // Pressing sound caches the clip under the pinyin with a tone number, da4.mp3, in the
        // cache directory.
        assertTrue(new File(detail.getCacheDir(), "da4.mp3").isFile());
        detail.findViewById(R.id.btn_next).performClick();
        assertEquals("小", text(detail, R.id.tv_zi));
        // Stepping back returns to index 5, so the add below applies to that character and not to
        // the next one.
        detail.findViewById(R.id.btn_pre).performClick();
        detail.findViewById(R.id.btn_add_shengzi).performClick();
        // After adding, the button label switches to the remove wording.
        assertEquals("移出生字本", text(detail, R.id.btn_add_shengzi));
        // A second detail screen at index 0 adds another character, so the book holds two entries
        // added in a known order.
        start(WordDetailActivity.class, detailIntent(lesson, 0)).findViewById(R.id.btn_add_shengzi).performClick();

        ShengZiListActivity book = start(ShengZiListActivity.class, new Intent());
        GridView grid = book.findViewById(R.id.gv_new_word);
        assertEquals(View.GONE, book.findViewById(R.id.tv_nodata).getVisibility());
        // The book lists 大 then 一, while the database gives them back as 一, 大.
        assertEquals(2, grid.getAdapter().getCount());
        // Position 0 is the character added first. Its reopened detail must show it and still
        // offer removal.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent opened = shadowOf(book).getNextStartedActivity();
        WordDetailActivity again = start(WordDetailActivity.class, opened);
        assertEquals("大", text(again, R.id.tv_zi));
        assertEquals("移出生字本", text(again, R.id.btn_add_shengzi));
    }

    @Test
    public void searchOpensTheFoundCharacterOrSaysWhyNot() {
        // An empty input, an unknown character and a padded known one each take a different path.
        WordSearchActivity search = start(WordSearchActivity.class, new Intent());
        EditText input = search.findViewById(R.id.et_search);
        View button = search.findViewById(R.id.btn_search);
        button.performClick();
        assertEquals("请输入要查找的汉字", text(search, R.id.tv_result));
        input.setText("龙");
        button.performClick();
        assertEquals("没有找到“龙”", text(search, R.id.tv_result));
        // Spaces around the character are ignored, so the search still finds it.
        input.setText(" 雨 ");
        button.performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("雨", text(start(WordDetailActivity.class, opened), R.id.tv_zi));
    }

    @Test
    public void tracingEveryStrokeInOrderCompletesTheCharacter() {
        // The character's code point is passed as han_zi_id.
        Intent intent = new Intent().putExtra("han_zi_id", (int) '二');
        StrokeActivity stroke = start(StrokeActivity.class, intent);
        // Waiting for the first-stroke prompt means the activity's own stroke data has loaded.
        assertTrue(TestSupport.waitFor(() -> text(stroke, R.id.tv_tip).equals("请按笔顺写第1笔"), 5000));
        final CartoonInfo[] info = new CartoonInfo[1];
        // Loads the same stroke data again through the static loader, so the test knows the point
        // lists the activity checks against.
        StrokeActivity.loadStrokes('二', new HttpCallback<CartoonInfo>() {
            @Override
            public void onSuccess(CartoonInfo response) {
                info[0] = response;
            }

            @Override
            public void onFailed(String code, String msg) {
            }
        });
        assertTrue(TestSupport.waitFor(() -> info[0] != null, 5000));
        View pad = stroke.findViewById(R.id.iv_trace);
        // Gets each stroke's point lists for the stroke canvas size in pixels, the coordinates the
        // touches below are sent in.
        List<StrokeCourse> courses = info[0].getCharData(stroke.getResources().getDimensionPixelSize(R.dimen.stroke_canvas_size));
        for (int s = 0; s < courses.size(); s++) {
            assertEquals("请按笔顺写第" + (s + 1) + "笔", text(stroke, R.id.tv_tip));
            StrokeCourse course = courses.get(s);
            for (int i = 0; i < course.posList.size(); i++) {
                Point a = course.posList.get(i);
                Point b = course.negList.get(i);
                // Each touch sits at the integer midpoint of the i-th posList and negList points;
                // the first point is DOWN and the rest are MOVE. For example, points (10,20) and
                // (14,25) give (12,22).
                touch(pad, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, (a.x + b.x) / 2, (a.y + b.y) / 2);
            }
            // UP ends the stroke, and only then does the prompt move on to the next stroke number.
            touch(pad, MotionEvent.ACTION_UP, 0, 0);
        }
        // After the last stroke the tip shows the completion message.
        assertEquals("写对了，真棒！", text(stroke, R.id.tv_tip));
    }

    private static void touch(View view, int action, int x, int y) {
        // Down time and event time are 0 and meta state is 0. The event is recycled after dispatch
        // because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
