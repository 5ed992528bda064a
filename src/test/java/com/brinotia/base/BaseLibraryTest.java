/*
 * Robolectric tests for the shared base library. They cover view injection by annotations, the
 * fallback when an activity has no layout, zip extraction, preference storage and night mode,
 * elapsed-time rules, and a download check. Each test builds its own inputs; only the download
 * test calls TestSupport.setUp() first.
 */
package com.brinotia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.base.activity.TestActivity;
import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.player.PlayerService;
import com.brinotia.base.prefs.SpHelper;
import com.brinotia.base.util.TimeUtils;
import com.brinotia.base.util.settings.DisplaySettings;
import com.brinotia.base.util.zip.ZipUtils;
import com.brinotia.base.util.download.DownloadUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.talmetor.english.TestSupport;
import com.talmetor.english.server.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BaseLibraryTest {

    static class Holder {
        @ViewId(11)
        TextView byValue;
        @ViewId(id = 12)
        Button byId;
        /**
         * No view in the test layout has id 99, so the injector is expected to leave this null
         * rather than fail.
         */
        @ViewId(id = 99)
        View missing;
        View clicked;

        @OnClick({11})
        void onValueClick(View v) {
            clicked = v;
        }

        @OnClick(id = {12})
        void onIdClick(View v) {
            clicked = v;
        }
    }

    @Test
    public void injectorBindsBothAnnotationFormsAndClicks() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setId(11);
        Button button = new Button(context);
        button.setId(12);
        root.addView(text);
        root.addView(button);

        Holder holder = new Holder();
        ViewInjector.bindView(holder, root);

        assertSame(text, holder.byValue);
        assertSame(button, holder.byId);
        assertNull(holder.missing);
        // Clicking the button and then the text checks that each @OnClick form wired its own view,
        // since clicked is overwritten each time.
        button.performClick();
        assertSame(button, holder.clicked);
        text.performClick();
        assertSame(text, holder.clicked);
    }

    @Test
    public void testActivityWithoutLayoutFinishesAndStartsMusicService() {
        // setup() takes the activity to resumed. The test then expects it to be finishing, to have
        // shown the uninitialised-page toast, and to have started PlayerService.
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        assertTrue(controller.get().isFinishing());
        assertEquals("页面未初始化，请联系客服", ShadowToast.getTextOfLatestToast());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void unzipWritesEntriesAndRejectsEscapingPaths() throws Exception {
        // A well-formed archive is extracted first and its UTF-8 text compared. Then an archive
        // with a ../ entry must make unzip throw IOException, with no file written outside the
        // target folder.
        File dir = Files.createTempDirectory("zip").toFile();
        File zip = new File(dir, "a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("s/words.txt"));
            out.write("cat#猫".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        ZipUtils.unzip(zip.getPath(), new File(dir, "out").getPath(), false);
        assertEquals("cat#猫", new String(Files.readAllBytes(new File(dir, "out/s/words.txt").toPath()), StandardCharsets.UTF_8));
        // With false as the last argument, the test expects the archive to be kept.
        assertTrue(zip.exists());

        File bad = new File(dir, "bad.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(bad))) {
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.closeEntry();
        }
        try {
            ZipUtils.unzip(bad.getPath(), new File(dir, "out2").getPath(), false);
            // Reached only if unzip returned normally, which the test treats as failure.
            throw new AssertionError("escaping entry was written");
        } catch (java.io.IOException expected) {
            assertFalse(new File(dir, "evil.txt").exists());
        }
    }

    @Test
    public void prefsRoundTripAndNightModeToggle() {
        Context context = RuntimeEnvironment.getApplication();
        // One value goes to the default preferences file and one to the named file file_x; each is
        // read back with the same class.
        SpHelper.put(context, "k_int", 5);
        SpHelper.put(context, "file_x", "k_str", "v");
        assertEquals(Integer.valueOf(5), SpHelper.get(context, "k_int", Integer.class, 0));
        assertEquals("v", SpHelper.get(context, "file_x", "k_str", String.class, ""));
        // A class that does not match the default's gives null.
        assertNull(SpHelper.get(context, "k_int", Integer.class, 0L));

        // Night mode starts off in a fresh app, and one toggle stores true under key_is_night,
        // read back through PrefKeys.
        assertFalse(DisplaySettings.isNightMode(context));
        DisplaySettings.toggleNightMode(context);
        assertTrue(com.talmetor.english.store.PrefKeys.getPref(context, "key_is_night", Boolean.class, false));
    }

    @Test
    public void timeRulesCountWholeHoursAndDays() {
        // The offsets straddle each threshold. 2 h 1 s past is not timed out at 2 hours, but 3 h 1
        // s is. 49 h passes 48 h. 2 days does not pass 3 days, but 4 days 1 h does.
        long now = System.currentTimeMillis();
        long hour = 3600_000L;
        assertFalse(TimeUtils.isTimeOut(now - 2 * hour - 1000, 2));
        assertTrue(TimeUtils.isTimeOut(now - 3 * hour - 1000, 2));
        assertTrue(TimeUtils.isHoursPassed(now - 49 * hour, 48));
        assertFalse(TimeUtils.isDaysPassed(now - 2 * 24 * hour, 3));
        assertTrue(TimeUtils.isDaysPassed(now - 4 * 24 * hour - hour, 3));
    }

    @Test
    public void askingWhetherATaskIsDownloadedKeepsItsFile() {
        TestSupport.setUp();
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "101.json");
        // A one-element array lets the anonymous listener record the outcome: 0 while pending, 1
        // on completion and -1 on error.
        int[] outcome = {0};
        int id = DownloadUtils.downloadFile(ApiUrls.BASE_URL + "json/101.json", target.getPath(), 1, 100,
                new FileDownloadSampleListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        outcome[0] = 1;
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        outcome[0] = -1;
                    }
                });
        // Waits up to 10 seconds for either callback; the next assertion then requires success
        // rather than an error.
        assertTrue(TestSupport.waitFor(() -> outcome[0] != 0, 10000));
        assertEquals(1, outcome[0]);
        // The return value is ignored; the point is that asking about a finished task leaves its
        // file on disk.
        DownloadUtils.isDownloaded(id, target.getPath());
        assertTrue(target.isFile());
    }
}
