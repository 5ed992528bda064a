/*
 * Robolectric tests drive the poem list, poem detail, web page and story detail screens through
 * their views and intent extras, then check what those screens show. Each test builds its
 * activity, clicks buttons or calls listeners, and reads adapters, view trees or Robolectric
 * shadows. TestSupport.setUp runs before each test. The search helper turns a list query into one
 * string of poem names, so a single equality covers both the order and the content of the result.
 * The story test also advances the main looper so that the PlayerManager singleton can start and
 * then seek.
 */
package com.talmetor.english.shizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.talmetor.english.R;
import com.talmetor.english.TestSupport;
import com.talmetor.english.shizi.activity.BaiDuDetailActivity;
import com.talmetor.english.shizi.activity.poem.SZPoemDetailActivity;
import com.talmetor.english.shizi.activity.poem.SZPoemListActivity;
import com.talmetor.english.shizi.activity.story.SZStoryDetailActivity;
import com.talmetor.english.shizi.media.PlayerManager;
import com.talmetor.english.shizi.model.poem.SZPoemDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SZPoemStoryTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /**
     * Types the keyword, presses search, then walks the grid adapter and joins each SZPoemDetail
     * name with a space. The final trim removes the trailing space. A search that matches nothing
     * returns an empty string.
     */
    private static String search(SZPoemListActivity a, String keyword) {
        ((EditText) a.findViewById(R.id.edit_search_input)).setText(keyword);
        a.findViewById(R.id.button_do_search).performClick();
        GridView grid = a.findViewById(R.id.grid_view);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.append(((SZPoemDetail) grid.getAdapter().getItem(i)).getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void poemSearchFindsByTitleAndByAuthor() {
        SZPoemListActivity a = Robolectric.setupActivity(SZPoemListActivity.class);
        // The unfiltered list holds three poems. The clear-input check at the end expects the same
        // count, which shows that clearing restores the whole list.
        assertEquals(3, ((GridView) a.findViewById(R.id.grid_view)).getAdapter().getCount());
        assertEquals("春晓", search(a, "春晓"));
        // An author name is searched by the same box as a title, and it finds the poem by that
        // author.
        assertEquals("静夜思", search(a, "李白"));
        // An author with no poem in the data yields an empty grid, so the helper returns "".
        assertEquals("", search(a, "杜甫"));
        a.findViewById(R.id.button_clear_input).performClick();
        assertEquals(3, ((GridView) a.findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    public void poemDetailShowsItsLinesJoiningShortSentences() {
        SZPoemDetailActivity a = Robolectric.buildActivity(SZPoemDetailActivity.class,
                new Intent().putExtra(SZPoemDetailActivity.EXTRA_POEM_ID, 3)).setup().get();
        assertEquals("咏鹅", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // 鹅，鹅，鹅， share one line; the three longer sentences take one line each.
        ViewGroup content = a.findViewById(R.id.rl_poem_content);
        // Three short sentences share one row and the three longer ones take a row each, giving 1
        // + 3 = 4 children.
        assertEquals(4, content.getChildCount());
        assertEquals(100010, content.getChildAt(0).getId());
        assertEquals("曲项：弯着脖子。掌：脚掌。拨：划动。", ((TextView) a.findViewById(R.id.tv_zhushi)).getText().toString());

        SZPoemDetailActivity b = Robolectric.buildActivity(SZPoemDetailActivity.class,
                new Intent().putExtra(SZPoemDetailActivity.EXTRA_POEM_ID, 1)).setup().get();
        // Poem id 1 also lays out as four rows, so the row count does not depend only on the poem
        // with short sentences.
        assertEquals(4, ((ViewGroup) b.findViewById(R.id.rl_poem_content)).getChildCount());
    }

    @Test
    public void webPageLoadsTheUrlItIsGivenAndClosesWithoutOne() {
        String url = "http://cdn.example/app/static/shizi/card/animal.png";
        BaiDuDetailActivity a = Robolectric.buildActivity(BaiDuDetailActivity.class,
                new Intent().putExtra(BaiDuDetailActivity.EXTRA_URL, url)).setup().get();
        // The shadow records the last URL handed to loadUrl, which must equal the EXTRA_URL value
        // unchanged.
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.web_content)).getLastLoadedUrl());
        // a secure page loads no plain-HTTP scripts or resources
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) a.findViewById(R.id.web_content)).getSettings().getMixedContentMode());
        // Started with no EXTRA_URL, the activity is already finishing once setup returns.
        assertTrue(Robolectric.setupActivity(BaiDuDetailActivity.class).isFinishing());
    }

    @Test
    public void storySeekLandsWhereTheBarSays() {
        SZStoryDetailActivity a = Robolectric.buildActivity(SZStoryDetailActivity.class,
                new Intent().putExtra(SZStoryDetailActivity.EXTRA_STORY_POSITION, 1)).setup().get();
        assertEquals("龟兔赛跑", ((TextView) a.findViewById(R.id.title)).getText().toString());
        PlayerManager player = PlayerManager.getInstance();
        // The player start is posted to the main looper, so 100 ms of looper time has to pass
        // before isPlaying can be true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(player.isPlaying());
        // The sample clips last 3000 ms: half the bar is 1500 ms.
        SeekBar bar = a.findViewById(R.id.audio_player_progress);
        bar.setProgress(50);
        // setProgress does not call onStopTrackingTouch, so the test calls the registered listener
        // itself. That is the point where the seek to the bar position happens.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Idles the looper for 10 ms so the seek can complete before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // 50 % of a 3000 ms clip is 1500 ms. The 50 ms tolerance covers the short playback that
        // runs between the seek and the read.
        assertEquals(1500, player.getCurrentPosition(), 50);
    }
}
