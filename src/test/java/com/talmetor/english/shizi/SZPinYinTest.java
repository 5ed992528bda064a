/*
 * Tests the pinyin list and detail screens. The list's chosen tab decides which entries the grid
 * shows, and a tapped entry opens the detail screen through the intent the list starts. The chosen
 * tab carries over to the next list visit. The second test checks that a manual next tap is not
 * followed by the automatic advance already due from the previous entry.
 */
package com.talmetor.english.shizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.talmetor.english.R;
import com.talmetor.english.TestSupport;
import com.talmetor.english.shizi.activity.pinyin.PinYinDetailActivity;
import com.talmetor.english.shizi.activity.pinyin.PinYinListActivity;
import com.talmetor.english.shizi.model.pinyin.SZPinYin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SZPinYinTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pinYinDetailOpensOnTheTappedEntryOfTheKeptTab() {
        PinYinListActivity list = Robolectric.setupActivity(PinYinListActivity.class);
        // Clicking btn_yunmu switches the grid to the tab whose first entry is a.
        list.findViewById(R.id.btn_yunmu).performClick();
        GridView grid = list.findViewById(R.id.grid_view);
        assertEquals("a", ((SZPinYin) grid.getAdapter().getItem(0)).getName());
        // The tap is on position 1, the entry after a, with no row view; the intent the list
        // starts is captured rather than launched.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        // The detail screen reads the tab and position from the captured intent, so it opens on o.
        PinYinDetailActivity d = Robolectric.buildActivity(PinYinDetailActivity.class, next).setup().get();
        assertEquals("圆圆嘴巴 o o o", text(d, R.id.tv_pinyin_text));
        assertEquals("ō  ó  ǒ  ò", text(d, R.id.tv_word1));
        // The mouth animation is set as the background drawable of iv_anim.
        assertTrue(d.findViewById(R.id.iv_anim).getBackground() instanceof AnimationDrawable);

        // The chosen tab is kept for the next visit.
        PinYinListActivity again = Robolectric.setupActivity(PinYinListActivity.class);
        GridView grid2 = again.findViewById(R.id.grid_view);
        // A new list activity, opened without any tab click, shows two entries with o second. That
        // only happens if the earlier tab choice was stored.
        assertEquals(2, grid2.getAdapter().getCount());
        assertEquals("o", ((SZPinYin) grid2.getAdapter().getItem(1)).getName());
    }

    @Test
    public void nextTappedJustAfterTheLastClipMovesOneEntry() {
        // Opening the detail screen directly with TAB_SHENGMU and position 0 starts it on b
        // without going through the list.
        PinYinDetailActivity d = Robolectric.buildActivity(PinYinDetailActivity.class, new Intent()
                .putExtra(PinYinDetailActivity.typeExtraKey, PinYinListActivity.TAB_SHENGMU)
                .putExtra(PinYinDetailActivity.defPosExtraKey, 0)).setup().get();
        assertEquals("右下半圆 b b b", text(d, R.id.tv_pinyin_text));
        // Five clips of 3 s each end just after 15 s; the advance is due 1 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15500));
        // At 15.5 s the clips have ended, but the advance due at 16 s has not run, so the entry is
        // still b.
        assertEquals("右下半圆 b b b", text(d, R.id.tv_pinyin_text));
        // Tapping next moves exactly one entry, to p, and must also drop the advance queued for 16
        // s.
        d.findViewById(R.id.btn_next).performClick();
        assertEquals("右上半圆 p p p", text(d, R.id.tv_pinyin_text));
        // Two more seconds take the clock past 16 s with no further move. p's own five clips would
        // not end before 30.5 s, so p stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("右上半圆 p p p", text(d, R.id.tv_pinyin_text));
    }
}
