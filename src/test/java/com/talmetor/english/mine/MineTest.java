/*
 * Tests the Mine tab's rows by starting a fresh Host before each test, clicking views by id and
 * reading the results from Robolectric shadows. Those results are started intents, toasts,
 * dialogs, and the night mask that AppBaseActivity keeps in a private field. Night mode is stored
 * in a preference that activities created later read, so the toggle must show up on a new screen
 * too. Feedback goes to the server, whose recorded state TestSupport.serverState returns.
 */
package com.talmetor.english.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotia.base.config.AppConfig;
import com.talmetor.english.R;
import com.talmetor.english.TestSupport;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.activity.fragment.MineFragment;
import com.talmetor.english.activity.userinfo.AboutUsActivity;
import com.talmetor.english.activity.userinfo.FeedBackActivity;
import com.talmetor.english.activity.userinfo.MianZeActivity;
import com.talmetor.english.store.PrefKeys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The Mine tab's rows and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /** Hosts the tab as MainActivity does: an AppBaseActivity holding MineFragment. */
    public static class Host extends AppBaseActivity {
        @Override
        protected int getLayoutId() {
            // Any layout works as the base content, because the fragment is added on top of
            // android.R.id.content.
            return R.layout.activity_mianze;
        }

        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            // commitNow comes after super.onCreate, so the fragment's rows exist when
            // setupActivity returns and click can find them.
            getFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        }
    }

    private Host host;

    @Before
    public void setUp() {
        TestSupport.setUp();
        host = Robolectric.setupActivity(Host.class);
    }

    private void click(int id) {
        // host.findViewById searches the whole window, so it finds rows inside the fragment as
        // well.
        host.findViewById(id).performClick();
    }

    /**
     * Returns true only when the mask exists and is attached to a window. The field lookup fails
     * with an exception if AppBaseActivity renames maskView.
     */
    private static boolean maskShown(Activity activity) throws Exception {
        Field f = AppBaseActivity.class.getDeclaredField("maskView");
        f.setAccessible(true);
        // Idling the main looper first runs any posted adding or removing of the mask, so the
        // answer reflects the latest toggle.
        shadowOf(Looper.getMainLooper()).idle();
        View mask = (View) f.get(activity);
        return mask != null && mask.isAttachedToWindow();
    }

    @Test
    public void nightModeToggleIsReadByEveryScreen() throws Exception {
        TextView state = host.findViewById(R.id.tv_state_daynight);
        assertEquals("已关闭", state.getText().toString());

        click(R.id.rl_myitem_daynight);
        assertEquals("已开启", state.getText().toString());
        assertTrue(maskShown(host));
        // the flag the phonetics screens and dialogs read
        assertTrue(PrefKeys.getPref(host, "key_is_night", Boolean.class, false));
        // A newly created screen shows the mask too, so other activities read the flag when they
        // are created.
        assertTrue(maskShown(Robolectric.setupActivity(MianZeActivity.class)));

        click(R.id.rl_myitem_daynight);
        assertEquals("已关闭", state.getText().toString());
        assertFalse(maskShown(host));
        // The default passed is true, so false here proves the value stored by the second toggle
        // rather than the fallback.
        assertFalse(PrefKeys.getPref(host, "key_is_night", Boolean.class, true));
    }

    @Test
    public void shareHandsTextAndLinkToTheChooser() {
        click(R.id.rl_myitem_share);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT; the shared text must contain
        // both the share sentence and the app link.
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(host.getString(R.string.share_def1)));
        assertTrue(text, text.contains(AppConfig.DEFAULT_SHARE_URL));
        // The success toast is shown as soon as the chooser starts, without waiting for any result
        // from it.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsOpenTheirScreensAndRatingWithoutMarketSaysSo() {
        click(R.id.rl_myitem_feedback);
        assertEquals(FeedBackActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(R.id.rl_myitem_about);
        assertEquals(AboutUsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(R.id.rl_myitem_mianze);
        assertEquals(MianZeActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // From here on, starting an intent that no activity resolves fails, so the market intent
        // cannot start and the rating row has to show its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.rl_myitem_comment);
        assertEquals("无法启动商城，请检查是否安装商城应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRefusesEmptyContentAndTheServerStoresTheRest() {
        FeedBackActivity screen = Robolectric.setupActivity(FeedBackActivity.class);
        EditText content = screen.findViewById(R.id.et_description);
        EditText contact = screen.findViewById(R.id.et_contact);
        // Content of spaces only must be refused the same way as empty content.
        content.setText("   ");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(screen.getString(R.string.description_is_not_null), ShadowToast.getTextOfLatestToast());

        // The time suffix makes this text unique, so the server-state check below cannot match an
        // entry left by an earlier run.
        String words = "绘本翻页太快了 " + System.nanoTime();
        content.setText(words);
        contact.setText("qq 10001");
        screen.findViewById(R.id.btn_submit).performClick();
        // The content field is cleared only after the server accepts the submission, so this marks
        // the end of the request.
        assertTrue(TestSupport.waitFor(() -> content.getText().length() == 0, 10000));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提交成功"));
        String state = TestSupport.serverState();
        // The server state must hold both the content and the contact, so both fields are sent.
        assertTrue(state, state.contains(words) && state.contains("qq 10001"));
    }

    @Test
    public void aboutShowsVersionAndPolicyAndSaysWhenQqIsAbsent() {
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.tv_yinsizhengce).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("隐私政策"));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.tv_contact_qqqun_go).performClick();
        // As with the market, the QQ intent cannot resolve once activities are checked, so a
        // failure toast is expected.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("QQ启动失败"));
    }
}
