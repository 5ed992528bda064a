/*
 * One Robolectric test hosts the home fragment in a bare Activity, pages through its lessons and
 * opens a character from the grid. It checks the lesson title and the 15-item grid, and the toasts
 * shown at the first and the last page. It also checks the extras the grid click sends to
 * WordDetailActivity and the page number saved in SzPrefs.
 */
package com.talmetor.english.shizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talmetor.english.R;
import com.talmetor.english.TestSupport;
import com.talmetor.english.shizi.activity.ShiZiHomeFragment;
import com.talmetor.english.shizi.activity.WordDetailActivity;
import com.talmetor.english.shizi.media.SzPrefs;
import com.talmetor.english.shizi.model.word.ShiZhi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShiZiHomeFragmentTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void lessonsPageFifteenCharactersAndStopAtTheEnds() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShiZiHomeFragment fragment = new ShiZiHomeFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        TextView course = root.findViewById(R.id.tv_course_name);
        GridView grid = root.findViewById(R.id.gv_new_word);
        assertEquals("第1课", course.getText().toString());
        assertEquals(15, grid.getAdapter().getCount());

        root.findViewById(R.id.btn_pre).performClick();
        // At lesson 1 the previous button only shows a toast and leaves the page unchanged.
        assertEquals("当前已经是第一页了", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.btn_next).performClick();
        assertEquals("第2课", course.getText().toString());
        // Lesson 2's first character confirms the grid was reloaded, not just the title.
        assertEquals("下", ((ShiZhi) grid.getAdapter().getItem(0)).getZi());
        root.findViewById(R.id.btn_next).performClick();
        // A second next click hits the end, so the data holds two lessons.
        assertEquals("当前已经是最后一页了", ShadowToast.getTextOfLatestToast());

        // Clicks position 2 with id 2, using a view built by the adapter because the grid has no
        // laid-out children to click.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The extra key is spelled "defultindex"; WordDetailActivity reads the same key, so both
        // sides must change together.
        assertEquals(2, opened.getIntExtra("defultindex", -1));
        // The whole lesson list travels as a Serializable extra, and index 2 in it is the clicked
        // character.
        assertEquals("天", ((List<ShiZhi>) opened.getSerializableExtra("shiZhiList")).get(2).getZi());
        // The fragment saved the current page, 2, under key_shizi_page; the default of 1 would
        // show it had not.
        assertEquals(2, (int) SzPrefs.getInt("key_shizi_page", 1));
    }
}
