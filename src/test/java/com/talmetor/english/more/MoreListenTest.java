/*
 * Tests the More tab and its listening screens against the server: the category grid and its
 * cache, category taps, album lists, paged tracks, downloads, lyrics and auto-advance, the mini
 * player and seeking. setUp clears the AudioPlayer and DownloadDao singletons, so each test starts
 * with a new player and download store. The server counts visits and listens in its state, which
 * counter reads. Loads are asynchronous, so results are polled with TestSupport.waitFor, and
 * waitFor with a condition that is always false serves as a fixed pause when nothing should
 * change.
 */
package com.talmetor.english.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmetor.english.R;
import com.talmetor.english.TestSupport;
import com.talmetor.english.more.activity.MoreFragment;
import com.talmetor.english.more.listen.activity.AudioListActivity;
import com.talmetor.english.more.listen.activity.AudioListeningActivity;
import com.talmetor.english.more.listen.activity.SubCategoryListActivity;
import com.talmetor.english.more.listen.download.DownloadDao;
import com.talmetor.english.more.listen.model.AudioInfo;
import com.talmetor.english.more.listen.model.LrcRow;
import com.talmetor.english.more.listen.view.LrcView;
import com.talmetor.english.more.listen.view.SmallAudioPlayerView;
import com.talmetor.english.more.model.MoreCategory;
import com.talmetor.english.more.model.MoreSubCategory;
import com.talmetor.english.more.service.AudioPlayer;
import com.talmetor.english.store.AppConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreListenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // the app's singletons live as long as the process; each test is a fresh process
        for (Class<?> c : new Class<?>[]{AudioPlayer.class, DownloadDao.class}) {
            // Each class must keep its singleton in a static field named instance; setting it to
            // null makes the next getInstance build a new one.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * Every call builds a new host activity and fragment, so each grid starts its own load.
     */
    private static GridView showMoreTab() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragment()).commitNow();
        return host.findViewById(R.id.grid_view);
    }

    @Test
    public void categoryGridFromServerAndFromTheCacheWhenTheServerFails() throws Exception {
        GridView grid = showMoreTab();
        // The grid shows the server's three categories once they load.
        assertTrue(TestSupport.waitFor(() -> grid.getAdapter().getCount() == 3, 10000));
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("故事", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());

        // the server breaks: its category data can't be read
        File data = new File("stubs/standin/data/category_info.json");
        File away = new File(data.getPath() + ".away");
        // The real data file is moved aside and replaced by the invalid JSON "{", so the next
        // request cannot be parsed.
        assertTrue(data.renameTo(away));
        try {
            java.nio.file.Files.write(data.toPath(), "{".getBytes());
            GridView again = showMoreTab();
            // No change can be polled for, so this is a fixed 1.5 s pause; the second grid must
            // still show three categories, taken from what the first load cached.
            TestSupport.waitFor(() -> false, 1500);
            assertEquals(3, again.getAdapter().getCount());
        } finally {
            // Runs even when an assertion fails, putting the real file back for later tests.
            assertTrue(data.delete() && away.renameTo(data));
        }
    }

    private static int counter(String key) {
        // Finds "key":digits in the server state and returns the number, or 0 when the key is
        // absent; for example, {"category_1":4} gives 4.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + key + "\":(\\d+)").matcher(TestSupport.serverState());
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /** A tap reports the visit (at most once in 10 minutes) and opens the screen of the category's type. */
    @Test
    public void categoryTapReportsOnceAndOpensByType() {
        GridView grid = showMoreTab();
        assertTrue(TestSupport.waitFor(() -> grid.getAdapter().getCount() == 3, 10000));
        Activity host = (Activity) grid.getContext();
        int before = counter("category_1");
        for (int i = 0; i < 2; i++) {
            grid.performItemClick(null, 0, 0);
            // The taps are 500 ms apart, well inside 10 minutes, so only the first one may be
            // reported.
            TestSupport.waitFor(() -> false, 500);
        }
        assertEquals(before + 1, counter("category_1"));
        assertEquals(SubCategoryListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Drops the second tap's intent, so the next read returns the third tap's.
        shadowOf(host).getNextStartedActivity();
        grid.performItemClick(null, 1, 1);
        Intent albums = shadowOf(host).getNextStartedActivity();
        assertEquals(AudioListActivity.class.getName(), albums.getComponent().getClassName());
        // The second category opens the album list and passes itself along, here with album id 11.
        assertEquals(11, ((MoreCategory) albums.getSerializableExtra("key_category")).getAlbumsId());
        grid.performItemClick(null, 2, 2);
        // The class is named as a string, so this test does not depend on that class being present
        // at compile time.
        assertEquals("com.talmetor.english.more.fourpaint.activity.Paint4CatActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** A category's albums from the server, a tap opens the album; without a category it closes. */
    @Test
    public void albumsOfACategory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCategoryListActivity.class);
        intent.putExtra("key_category", new Gson().fromJson("{\"id\":1,\"name\":\"儿歌\"}", MoreCategory.class));
        SubCategoryListActivity activity = Robolectric.buildActivity(SubCategoryListActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("晚安故事", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The listen count appears in the row as plain text.
        assertEquals("960", ((TextView) row.findViewById(R.id.tv_listen_num)).getText().toString());
        list.performItemClick(row, 1, 1);
        assertEquals(11, ((MoreSubCategory) shadowOf(activity).getNextStartedActivity().getSerializableExtra("key_subcategory")).getId());

        // Without the category extra the screen shows the parameter-error toast and finishes
        // during setup.
        SubCategoryListActivity none = Robolectric.buildActivity(SubCategoryListActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("参数传递异常", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The album list of album 10 ("英文儿歌", three tracks, two a page). */
    private static ActivityController<AudioListActivity> openAlbum() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioListActivity.class);
        intent.putExtra("key_subcategory", new Gson().fromJson(
                "{\"id\":10,\"name\":\"英文儿歌\",\"posterUrl\":\"http://res.example/static/more/poster_album10.png\"}",
                MoreSubCategory.class));
        // setup() runs create, start and resume; the controller is returned so a test can take its
        // activity.
        return Robolectric.buildActivity(AudioListActivity.class, intent).setup();
    }

    /**
     * Down at y 300, move to 200, up at 100, all within 20 ms: an upward swipe that the refresh
     * layout treats as a load-more.
     */
    private static void dragUp(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 100, 0));
    }

    /** The album's tracks come page by page: the first page, then the next on load-more, then no more. */
    @Test
    public void albumTracksLoadPageByPage() {
        AudioListActivity activity = openAlbum().get();
        ListView list = activity.findViewById(R.id.list_view);
        // The first page holds two tracks, while the header shows the full count of three.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
        assertEquals("共3集", ((TextView) activity.findViewById(R.id.tv_audio_num)).getText().toString());
        dragUp(activity.findViewById(R.id.smart_refresh_layout));
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 3, 10000));
        assertEquals("Bingo", ((com.talmetor.english.more.listen.model.AudioInfo) list.getAdapter().getItem(2)).getName());
        dragUp(activity.findViewById(R.id.smart_refresh_layout));
        // All three tracks are loaded now, so after a fixed 1 s pause the count must still be
        // three.
        TestSupport.waitFor(() -> false, 1000);
        assertEquals(3, list.getAdapter().getCount());
    }

    /** A downloaded track is stored and shown as downloaded; once its file is gone it is dropped. */
    @Test
    public void downloadStoredShownThenDeleted() {
        AudioListActivity activity = openAlbum().get();
        ListView list = activity.findViewById(R.id.list_view);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.rl_download).performClick();
        assertTrue(TestSupport.waitFor(() -> "已下载".equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_download_text)).getText().toString()), 10000));
        List<AudioInfo> stored = DownloadDao.getInstance().getAll();
        assertEquals(1, stored.size());
        // Exactly one record is stored, for track 101, the first track on the page.
        assertEquals(101, stored.get(0).getId());
        File file = new File(stored.get(0).getAudioDownLoad().getDownLoadedfilePath());
        assertTrue(file.length() > 0);

        // the file is deleted: the next list drops the record and offers the download again
        assertTrue(file.delete());
        AudioListActivity again = openAlbum().get();
        ListView list2 = again.findViewById(R.id.list_view);
        assertTrue(TestSupport.waitFor(() -> list2.getAdapter().getCount() == 2, 10000));
        View row2 = list2.getAdapter().getView(0, null, list2);
        assertEquals(View.VISIBLE, row2.findViewById(R.id.bt_download).getVisibility());
        assertEquals(View.GONE, row2.findViewById(R.id.tv_download_text).getVisibility());
        assertTrue(DownloadDao.getInstance().getAll().isEmpty());
    }


    private static int rowOf(LrcView lrcView, String text) {
        // Linear search over the lyric rows by text; returns -1 when no row matches.
        for (int i = 0; i < lrcView.getAdapter().getCount(); i++) {
            if (text.equals(((LrcRow) lrcView.getAdapter().getItem(i)).getContent())) {
                return i;
            }
        }
        return -1;
    }

    private static int colorOf(LrcView lrcView, int row) {
        // Builds a new row view, so the colour reflects the highlight as getView sets it for the
        // current time.
        return ((TextView) lrcView.getAdapter().getView(row, null, lrcView).findViewById(R.id.lrc_textView)).getCurrentTextColor();
    }

    /**
     * A tapped track plays and reports a listen; its lyrics load and the line at a position is the
     * highlighted one; when the track ends the next one plays.
     */
    @Test
    public void playerFollowsTheLyricsAndPlaysTheNextTrack() {
        AudioListActivity albumScreen = openAlbum().get();
        ListView list = albumScreen.findViewById(R.id.list_view);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
        // Listens are counted by the server, so the value before the tap is kept for comparison.
        int listens = counter("listen_102");
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = shadowOf(albumScreen).getNextStartedActivity();
        // Robolectric only records the started intent, so the listening screen is built from it
        // here by hand.
        AudioListeningActivity screen = Robolectric.buildActivity(AudioListeningActivity.class, intent).setup().get();
        AudioPlayer player = AudioPlayer.getInstance();
        assertTrue(TestSupport.waitFor(player::isPlaying, 10000));
        assertEquals("Row Your Boat", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertTrue(TestSupport.waitFor(() -> counter("listen_102") == listens + 1, 5000));

        LrcView lrcView = screen.findViewById(R.id.lrc_view);
        // Polls until the lyrics load and the line is found past the first row, so that line - 1
        // below is a real row.
        assertTrue(TestSupport.waitFor(() -> rowOf(lrcView, "Gently down the stream") > 0, 10000));
        // At 1500 ms this line is highlighted green and the rows on each side stay white.
        lrcView.scrollToTime(1500);
        int line = rowOf(lrcView, "Gently down the stream");
        assertEquals(Color.parseColor("#27d081"), colorOf(lrcView, line));
        assertEquals(Color.WHITE, colorOf(lrcView, line - 1));
        assertEquals(Color.WHITE, colorOf(lrcView, line + 1));

        // the 3 s track ends: the next one (the list wraps to the first) plays
        assertTrue(TestSupport.waitFor(() -> player.getCurrentIndex() == 0 && player.isPlaying(), 10000));
        assertEquals("Twinkle Twinkle", ((TextView) screen.findViewById(R.id.title)).getText().toString());
    }

    /** Lyrics without time tags are shown line by line, none highlighted. */
    @Test
    public void untimedLyricsAreShownAsPlainLines() {
        AudioInfo track = new Gson().fromJson("{\"id\":113,\"name\":\"月亮船\",\"duration\":3,"
                + "\"resPath\":\"http://res.example/static/more/audio/a113.mp3\","
                + "\"lrcPath\":\"http://res.example/static/more/lrc/a113.lrc\"}", AudioInfo.class);
        // The intent carries no extras, so the screen plays from the track list stored in
        // AppConfigManager, which holds only this track.
        AppConfigManager.getInstance().setAudioInfos(new ArrayList<>(Collections.singletonList(track)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioListeningActivity.class);
        AudioListeningActivity screen = Robolectric.buildActivity(AudioListeningActivity.class, intent).setup().get();
        LrcView lrcView = screen.findViewById(R.id.lrc_view);
        // The lyric file has three untimed lines, and each becomes one row.
        assertTrue(TestSupport.waitFor(() -> lrcView.getAdapter().getCount() == 3, 10000));
        assertEquals("弯弯的月亮船", ((LrcRow) lrcView.getAdapter().getItem(1)).getContent());
        lrcView.scrollToTime(1500);
        for (int i = 0; i < 3; i++) {
            assertEquals(Color.WHITE, colorOf(lrcView, i));
        }
        // The empty-lyrics label stays hidden because rows exist, even though none of them has a
        // time.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_lrc_empty).getVisibility());
    }

    /** The mini player shows the playing track, pauses it (then offers close) and closes. */
    @Test
    public void miniPlayerShowsPausesAndCloses() {
        AudioListActivity albumScreen = openAlbum().get();
        ListView list = albumScreen.findViewById(R.id.list_view);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
        // Play all starts the album from its first track on the shared AudioPlayer.
        albumScreen.findViewById(R.id.btn_play_all).performClick();
        AudioPlayer player = AudioPlayer.getInstance();
        assertTrue(TestSupport.waitFor(player::isPlaying, 10000));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SmallAudioPlayerView mini = new SmallAudioPlayerView(host);
        host.setContentView(mini);
        // bindPlayer attaches the view to the running player; stop at the end of the test detaches
        // it.
        mini.bindPlayer();
        assertEquals("Twinkle Twinkle", ((TextView) mini.findViewById(R.id.mini_player_song_name)).getText().toString());
        // The time label ends with the track's 3 s duration, shown as 00:03.
        assertTrue(TestSupport.waitFor(() -> ((TextView) mini.findViewById(R.id.mini_player_play_time)).getText().toString().endsWith("/00:03"), 3000));
        mini.findViewById(R.id.mini_player_play_stop).performClick();
        assertFalse(player.isPlaying());
        // The close icon is visible after the pause.
        assertEquals(View.VISIBLE, mini.findViewById(R.id.iv_close).getVisibility());
        mini.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, mini.getVisibility());
        mini.stop();
    }

    /** Dragging the bar while paused plays the track again, so the next tap on the button pauses it. */
    @Test
    public void seekWhilePausedPlaysAndTheButtonPausesAgain() {
        AudioListActivity albumScreen = openAlbum().get();
        ListView list = albumScreen.findViewById(R.id.list_view);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AudioListeningActivity screen = Robolectric.buildActivity(AudioListeningActivity.class,
                shadowOf(albumScreen).getNextStartedActivity()).setup().get();
        AudioPlayer player = AudioPlayer.getInstance();
        assertTrue(TestSupport.waitFor(player::isPlaying, 10000));
        View button = screen.findViewById(R.id.audio_player_play);
        button.performClick();
        assertFalse(player.isPlaying());

        SeekBar bar = screen.findViewById(R.id.audio_player_progress);
        // The listener is called directly to act as the end of a drag; this alone must resume
        // playback, so the next button tap pauses again.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(player.isPlaying());
        button.performClick();
        assertFalse(player.isPlaying());
    }
}
