/*
 * Robolectric tests drive the video course screens through their real views: the unit list, the
 * download dialog, the player activity and its subtitle-mode popup. setUp runs before each test,
 * fetching the application and pointing ApiUrls at an example resource base before any screen is
 * built. The first test goes from a list click through the download to a second click that starts
 * the player. The other two share player() and then check subtitles by advancing the main looper's
 * clock. Stored choices are read back through PrefKeys.
 */
package com.talmetor.english.yinbiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talmetor.english.R;
import com.talmetor.english.TestSupport;
import com.talmetor.english.activity.yinbiao.UnitVideoActivity;
import com.talmetor.english.activity.yinbiao.VideoPlayerActivity;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.store.PrefKeys;
import com.talmetor.english.tools.StoragePaths;
import com.talmetor.english.view.dialog.DownloadDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Video courses: download a course, then play it with SRT subtitles in the chosen mode. */
@RunWith(RobolectricTestRunner.class)
public class VideoCourseTest {
    /**
     * Set again in setUp for each test; used to build intents, read resources and read
     * preferences.
     */
    private Application app;

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        // As the launch screen does before any phonetics screen opens.
        ApiUrls.resourceBaseUrl = "http://res.example/";
        ApiUrls.refreshResourceDirs();
    }

    /**
     * Casts the found view, so an id that names no TextView fails with a ClassCastException, and
     * an id missing from the layout fails with a NullPointerException.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * term_add_value 2000 also names the preference checked at the end
     * ("key_unit_click_position_2000"), so both must change together.
     */
    @Test
    public void absentCourseDownloadsThenOpensThePlayer() throws Exception {
        Intent in = new Intent(app, UnitVideoActivity.class)
                .putExtra("term_index", 0).putExtra("term_add_value", 2000).putExtra("term_name", "精品课程")
                .putExtra("term_count_array", app.getResources().getIntArray(R.array.termCountArray_video_ying))
                .putExtra("unit_name_array", app.getResources().getStringArray(R.array.unitNameArray_yinbiao_video_ying))
                .putExtra("first_word_raw_id", R.raw.unit_video_ying_srt00_00);
        // setup() takes the activity through create, start and resume, so the list is populated
        // before its rows are clicked.
        UnitVideoActivity units = Robolectric.buildActivity(UnitVideoActivity.class, in).setup().get();
        ListView list = units.findViewById(R.id.unit_listview);
        // getView with a null convertView builds a fresh row, so the click reaches whatever
        // listener the adapter puts on row views, not a ListView item click.
        list.getAdapter().getView(0, null, list).performClick();
        DownloadDialog dialog = DownloadDialog.getInstance();
        // The dialog is a singleton whose inner dialog field is set later, so the test polls for
        // it for up to 10000 ms instead of reading it at once.
        assertTrue(TestSupport.waitFor(() -> dialog.dialog != null && dialog.dialog.isShowing(), 10000));
        dialog.dialog.findViewById(R.id.btn_submit).performClick();
        File video = new File(StoragePaths.getKeChengPath(app), "0.mp4");
        // The download only counts as done when 0.mp4 holds exactly 24 bytes and the detail label
        // shows the finished text. Both must hold, since the file can reach its size before the
        // label changes.
        assertTrue(TestSupport.waitFor(() -> video.length() == 24
                && "资源已下载".equals(((TextView) dialog.dialog.findViewById(R.id.tv_detail)).getText().toString()), 20000));
        // The dialog must close by itself before the same row is clicked again.
        assertTrue(TestSupport.waitFor(() -> !dialog.dialog.isShowing(), 5000));

        // With 0.mp4 now present, the same row click starts the player instead of showing the
        // dialog.
        list.getAdapter().getView(0, null, list).performClick();
        // getNextStartedActivity removes the intent it returns, so the call for row 1 below sees
        // only the second start.
        Intent next = shadowOf(units).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(video.getPath(), next.getStringExtra("video_path"));
        assertEquals(R.raw.unit_video_ying_srt00_00, next.getIntExtra("word_raw_id", 0));

        // A second present course: its own subtitle file, and it becomes the remembered row.
        assertTrue(new File(video.getParent(), "1.mp4").createNewFile());
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(R.raw.unit_video_ying_srt00_01, shadowOf(units).getNextStartedActivity().getIntExtra("word_raw_id", 0));
        // Row index 1 is stored under the key built from term_add_value 2000.
        assertEquals(1, (int) PrefKeys.getPref(app, "key_unit_click_position_2000", Integer.class, 0));
    }

    /**
     * Writes 24 zero bytes as 0.mp4 and opens the player on it. It returns only after the end-time
     * label reads 00:03, which the subtitle tests need before they advance the clock.
     */
    private VideoPlayerActivity player() throws Exception {
        File video = new File(StoragePaths.getKeChengPath(app), "0.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[24]);
        }
        Intent in = new Intent(app, VideoPlayerActivity.class)
                .putExtra("video_path", video.getPath())
                .putExtra("word_raw_id", R.raw.unit_video_ying_srt00_00);
        VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class, in).setup().get();
        assertTrue(TestSupport.waitFor(() -> text(a, R.id.tv_end_time).equals("00:03"), 5000));
        return a;
    }

    @Test
    public void subtitleFollowsThePlayersPosition() throws Exception {
        VideoPlayerActivity a = player();
        // The cover click is what sets playback going here. Each idleFor below then moves the
        // paused main looper's clock forward.
        a.findViewById(R.id.cover_layout).performClick();
        // The clock is now at 500 ms, then 1500 ms and 2500 ms: the first cue, the second cue, and
        // then no cue, which gives an empty text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Hello", text(a, R.id.tv_srt));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Listen and say", text(a, R.id.tv_srt));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("", text(a, R.id.tv_srt));
    }

    @Test
    public void subtitleModeIsStoredAndApplied() throws Exception {
        VideoPlayerActivity a = player();
        // With no stored preference, mode 0 is in effect and its label is shown.
        assertEquals("英文", text(a, R.id.video_control_srt_show_or_hidden));
        a.findViewById(R.id.video_control_srt_show_or_hidden).performClick();
        // The shadow application hands back the most recently shown popup, which is the mode list
        // opened by the click above.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView modes = popup.getContentView().findViewById(R.id.popup_night_choose_lv);
        // Position 1 with id 1 picks the second mode. It is stored as 1 under key_srt_show, and
        // the button label changes to match.
        modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1);
        assertEquals(1, (int) PrefKeys.getPref(app, "key_srt_show", Integer.class, 0));
        assertEquals("中英", text(a, R.id.video_control_srt_show_or_hidden));

        a.findViewById(R.id.cover_layout).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // In mode 1 the cue shows its English line, a newline, then its Chinese line.
        assertEquals("Hello\n你好", text(a, R.id.tv_srt));
    }
}
