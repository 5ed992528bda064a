/*
 * Checks that each tile on the home fragment starts its own screen, and that holding a finger on a
 * tile scales it up. The fragment is added to a bare activity so its views exist before any click.
 * Each click's intent is then read back from the activity's shadow in the order the clicks
 * happened. The test tile and the card tile open the same screen and differ only in an extra. A
 * final touch-down with no release checks the press animation.
 */
package com.talmetor.english.homescenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talmetor.english.R;
import com.talmetor.english.TestSupport;
import com.talmetor.english.activity.SceneListActivity;
import com.talmetor.english.activity.card.CardListActivity;
import com.talmetor.english.activity.hbbook.BookLevelActivity;
import com.talmetor.english.activity.yinbiao.YinBiaoFragmentActivity;
import com.talmetor.english.activity.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {
    @Test
    public void tilesStartTheirScreens() {
        TestSupport.setUp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeFragment home = new HomeFragment();
        // commitNow runs the transaction at once, so getView below is already built; a plain
        // commit would leave it null at this point.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        View root = home.getView();
        root.findViewById(R.id.rl_sence).performClick();
        // getNextStartedActivity removes and returns the oldest recorded start, so each check has
        // to come right after its own click.
        assertEquals(SceneListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.rl_test).performClick();
        Intent t = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardListActivity.class.getName(), t.getComponent().getClassName());
        // The test tile and the card tile both open CardListActivity; only this extra, true here,
        // tells the screen to run in test mode.
        assertTrue(t.getBooleanExtra("key_istest", false));
        root.findViewById(R.id.rl_card).performClick();
        Intent c = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardListActivity.class.getName(), c.getComponent().getClassName());
        // The card tile must not set the extra at all, not even to false, so hasExtra is what is
        // checked.
        assertFalse(c.hasExtra("key_istest"));
        root.findViewById(R.id.rl_picture_book).performClick();
        assertEquals(BookLevelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.rl_yinbiao).performClick();
        assertEquals(YinBiaoFragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        View tile = root.findViewById(R.id.rl_card);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN at (5, 5) is sent, with no ACTION_UP, so the tile stays pressed while
        // its scale grows over time.
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The scale is polled for up to 2000 ms until it passes 1.09, then compared with 1.1
        // within 0.001, so the animation has to settle at exactly 1.1.
        TestSupport.waitFor(() -> tile.getScaleX() > 1.09f, 2000);
        assertEquals(1.1f, tile.getScaleX(), 0.001f);
    }
}
