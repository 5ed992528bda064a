/*
 * Robolectric tests open the basics lesson list with the extras the British hub sends, follow a
 * row into a tabbed lesson or the tongue chart, and tap a letter in the alphabet grid. The lesson
 * test checks the extras passed along, the click position saved under a key built from
 * term_add_value, the tabs and pages made per section, and the HTML loaded into each page. The
 * letter test records every MediaPlayer created, so the clip started by a tap can be checked for
 * its source and its play state.
 */
package com.talmetor.english.yinbiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talmetor.english.R;
import com.talmetor.english.TestSupport;
import com.talmetor.english.activity.yinbiao.ExamExplainUnitActivity;
import com.talmetor.english.activity.yinbiao.ExplainTabActivity;
import com.talmetor.english.activity.yinbiao.GroupZiMuActivity;
import com.talmetor.english.activity.yinbiao.SheWeiTuActivity;
import com.talmetor.english.store.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Basics lessons, the tongue chart and the 26 letters. */
@RunWith(RobolectricTestRunner.class)
public class PhoneticsLessonsTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        // Each test reads resources and preferences through this application context.
        app = RuntimeEnvironment.getApplication();
    }

    /** The extras that the British hub's "基础知识" tile passes. */
    private Intent basicsIntent() {
        // term_add_value, 1100, is also the suffix of the preference key that stores the clicked
        // row.
        return new Intent(app, ExamExplainUnitActivity.class)
                .putExtra("term_index", 0)
                .putExtra("term_add_value", 1100)
                .putExtra("unit_name_array", app.getResources().getStringArray(R.array.unitNameArray_yinbiao_jichu))
                .putExtra("first_raw_id", R.raw.yinbiao_jichu00);
    }

    @Test
    public void basicsRowOpensItsLessonWithOneTabAndPagePerSection() {
        ExamExplainUnitActivity units = Robolectric.buildActivity(ExamExplainUnitActivity.class, basicsIntent()).setup().get();
        ListView list = units.findViewById(R.id.unit_listview);
        // Row 1 is clicked through the list's shadow, which calls the item click listener.
        shadowOf(list).performItemClick(1);
        // Key key_unit_click_position_1100 now holds 1; the default of 0 would mean nothing was
        // stored.
        assertEquals(1, (int) PrefKeys.getPref(units, "key_unit_click_position_1100", Integer.class, 0));
        Intent next = shadowOf(units).getNextStartedActivity();
        // Row 1 opens yinbiao_jichu01, the resource that follows the first_raw_id one.
        assertEquals(R.raw.yinbiao_jichu01, next.getIntExtra("explain_raw_id", 0));

        ExplainTabActivity lesson = Robolectric.buildActivity(ExplainTabActivity.class, next).setup().get();
        ViewPager pager = lesson.findViewById(R.id.play_viewpager);
        // The pager adapter is set only after the lesson file is parsed, so the test waits up to 5
        // seconds.
        assertTrue(TestSupport.waitFor(() -> pager.getAdapter() != null, 5000));
        assertEquals(2, pager.getAdapter().getCount());
        LinearLayout strip = lesson.findViewById(R.id.explain_tab_topmenu_layout);
        // One tab per section, matching the pager's two pages; tab 1 carries the second section's
        // heading.
        assertEquals(2, strip.getChildCount());
        assertEquals("辅音", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals("元音与辅音", ((TextView) lesson.findViewById(R.id.topbar_text)).getText().toString());
        // Each section sits in the template, its 16px text at fontSize + 3.
        String html = "";
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Joins the HTML last loaded into each page's WebView, so the check below finds the
            // section text on whichever page it landed.
            html += shadowOf((WebView) pager.getChildAt(i)).getLastLoadDataWithBaseURL().data;
        }
        // 19px is the 16px base text plus 3. The failure message prints the joined HTML.
        assertTrue(html, html.contains("辅音：") && html.contains("19px") && html.startsWith("<html>"));

        // A tap on a tab after a swipe to another page still switches.
        pager.setCurrentItem(1);
        // The pager sits on page 1, and tapping tab 0 must move it back to page 0.
        strip.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void basicsRowThreeOpensTheTongueChart() {
        ExamExplainUnitActivity units = Robolectric.buildActivity(ExamExplainUnitActivity.class, basicsIntent()).setup().get();
        // Row 3 of the basics list opens SheWeiTuActivity instead of a tab lesson.
        shadowOf((ListView) units.findViewById(R.id.unit_listview)).performItemClick(3);
        Intent next = shadowOf(units).getNextStartedActivity();
        assertEquals(SheWeiTuActivity.class.getName(), next.getComponent().getClassName());
        SheWeiTuActivity chart = Robolectric.buildActivity(SheWeiTuActivity.class, next).setup().get();
        assertEquals("舌位图", ((TextView) chart.findViewById(R.id.topbar_text)).getText().toString());
    }

    @Test
    public void letterTapPlaysThatLettersClipInTheChosenVersion() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is recorded, so the last one is the clip started
        // by the tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Version 1 is stored before the grid is built, and the tapped letter's clip follows it.
        PrefKeys.putPref(app, "key_yin_biao_version", 1);
        GroupZiMuActivity letters = Robolectric.buildActivity(GroupZiMuActivity.class).setup().get();
        GridView grid = letters.findViewById(R.id.group_exam_gridview01);
        assertEquals(26, grid.getAdapter().getCount());
        // Item 1 is the letter B with its sound in slashes, stored as one string.
        assertEquals("B b /bi/", grid.getAdapter().getItem(1));

        // The click listener sits on the cell view the adapter returns, so that view is clicked
        // directly.
        grid.getAdapter().getView(1, null, grid).performClick();
        ShadowMediaPlayer clip = players.get(players.size() - 1);
        // The expected source is the android.resource URI of raw zimu_b in this package.
        assertEquals(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.zimu_b)),
                clip.getDataSource());
        assertTrue(clip.isReallyPlaying());
    }
}
