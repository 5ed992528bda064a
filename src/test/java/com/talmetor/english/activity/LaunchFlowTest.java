/*
 * Drives the app's launch through LoadingActivity: the privacy consent dialog on first run, the
 * refusal dialog, and the splash ad when saved start content turns ads on. Each path ends with
 * LoadingActivity starting MainActivity. The first test builds MainActivity from that intent and
 * checks its four tabs and its back-key handling. setUp selects start.json as the start config the
 * server answers with, before any activity is built.
 */
package com.talmetor.english.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.base.prefs.ChannelHolder;
import com.talmetor.english.R;
import com.talmetor.english.TestSupport;
import com.talmetor.english.privacy.PrivacyUtil;
import com.talmetor.english.store.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    /**
     * Milliseconds in one hour, used to move the stored first-use time back.
     */
    private static final long HOUR = 3600_000L;

    @Before
    public void setUp() {
        TestSupport.setUp();
        TestSupport.setStartConfig("start.json");
    }

    /**
     * Polls the started-activity queue of the shadow activity while the main looper runs, keeping
     * the first intent found. It returns null if none appears within 15 s. getNextStartedActivity
     * removes the entry it returns, so the intent is captured in the array rather than fetched a
     * second time.
     */
    private Intent mainStartedBy(LoadingActivity loading) {
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(loading).getNextStartedActivity()) != null, 15000);
        return next[0];
    }

    /**
     * The dialog Robolectric saw shown most recently; the cast fails if that dialog is not an
     * AlertDialog.
     */
    private AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstRunAsksConsentThenOpensTheMainScreenWithItsFourTabs() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        AlertDialog consent = latestAlert();
        assertTrue(consent.isShowing());
        assertTrue(((TextView) consent.findViewById(android.R.id.message)).getText().toString().contains("《隐私政策》"));

        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click so that consent and channel state are settled before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrivacyUtil.isPrivacyAgreed());
        assertTrue(ChannelHolder.getInstance().enabled);

        Intent next = mainStartedBy(loading);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The indicator's first child holds the tab views in order, so index 3 is the fourth tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals("我的", ((TextView) tabs.getChildAt(3)).getText().toString());

        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        // The first back press returns the pager from tab 3 to tab 0; the second, made on tab 0,
        // shows the exit dialog.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(0, pager.getCurrentItem());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNotNull(latestAlert().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("退出", latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void refusingShowsTheRefusalThatOffersTheDialogAgain() {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrivacyUtil.isPrivacyAgreed());
        assertEquals("再次查看", latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void withAdsOnTheSplashShowsInItsContainerThenTheMainScreenFollows() {
        PrivacyUtil.setPrivacyAgreed(true);
        // First use 48 hours ago is well past the 1-hour noADHours in the saved start content
        // below.
        PrefKeys.putPref(RuntimeEnvironment.getApplication(), "key_firstuse_time", System.currentTimeMillis() - 48 * HOUR);
        // The last update time is now and startReLoadHours is 5, so the saved start content is
        // zero hours old against a five-hour reload period.
        PrefKeys.putPref(RuntimeEnvironment.getApplication(), "file_startdata", "key_last_getupdate_time", "" + System.currentTimeMillis());
        PrefKeys.putPref(RuntimeEnvironment.getApplication(), "file_startdata", "key_last_getupdate_content",
                "{\"adInfo\":{\"showAd\":true},\"extraProperty\":{\"startReLoadHours\":5,\"noADHours\":1}}");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ViewGroup ad = loading.findViewById(R.id.rl_ad);
        // The ad container gets exactly one child within 3 s, a TextView reading Ad, before
        // MainActivity is started.
        assertTrue(TestSupport.waitFor(() -> ad.getChildCount() == 1, 3000));
        assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
        assertEquals(MainActivity.class.getName(), mainStartedBy(loading).getComponent().getClassName());
    }
}
