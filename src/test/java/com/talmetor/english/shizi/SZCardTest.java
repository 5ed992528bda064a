/*
 * Tests the character card screen's auto play against simulated time on the main looper. A card
 * plays its Chinese and then its English clip and moves on after a delay. The tests cover stopping
 * at the last card, turning auto play off, and hiding the screen. passSeconds advances the main
 * looper's clock, so clip ends and delayed advances run at exact, repeatable times.
 */
package com.talmetor.english.shizi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talmetor.english.R;
import com.talmetor.english.TestSupport;
import com.talmetor.english.shizi.activity.card.SZCardDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SZCardTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    private static void passSeconds(int s) {
        // Runs every main-looper task due within s seconds of simulated time; this is how the clip
        // ends and the advance delays are reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cardAutoPlayAdvancesAfterTheAudioAndStopsAtTheLastCard() {
        SZCardDetailActivity a = Robolectric.buildActivity(SZCardDetailActivity.class,
                new Intent().putExtra(SZCardDetailActivity.cardCateIdKey, 3)).setup().get();
        assertEquals("猫", text(a, R.id.tv_card_name));
        assertEquals("cat", text(a, R.id.tv_english));
        // Chinese and English clips of 3 s each, then the advance 1 s later.
        passSeconds(5);
        // Worked timing: the cat card's clips end at 6 s and the advance fires at 7 s, so the card
        // is still 猫 at 5 s and 狗 at 8 s.
        assertEquals("猫", text(a, R.id.tv_card_name));
        passSeconds(3);
        assertEquals("狗", text(a, R.id.tv_card_name));
        // The fish card has no Chinese clip: its button is hidden and only the English clip plays.
        passSeconds(7);
        // The dog card starts at 7 s, its clips end at 13 s and it advances at 14 s, so 鱼 is
        // showing by 15 s.
        assertEquals("鱼", text(a, R.id.tv_card_name));
        assertEquals(View.GONE, a.findViewById(R.id.btn_play_chinese).getVisibility());
        // Fish has only its 3 s English clip, ending at 17 s. By 20 s the advance has come due,
        // but on the last card it shows the last-card toast instead of moving.
        passSeconds(5);
        assertEquals("鱼", text(a, R.id.tv_card_name));
        assertEquals("当前已经是最后一个", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardWithAutoPlayOffStaysAfterItsAudio() {
        SZCardDetailActivity a = Robolectric.buildActivity(SZCardDetailActivity.class,
                new Intent().putExtra(SZCardDetailActivity.cardCateIdKey, 5)).setup().get();
        // Tapping the auto-play icon turns auto play off, so the first card's audio ends within
        // the 10 s and the card stays 苹果.
        a.findViewById(R.id.iv_autoplay).performClick();
        passSeconds(10);
        assertEquals("苹果", text(a, R.id.tv_card_name));
        a.findViewById(R.id.btn_pre).performClick();
        // Going back from the first card is refused with a toast, while next still moves the card
        // by hand.
        assertEquals("当前已经是第一个", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("香蕉", text(a, R.id.tv_card_name));
        assertEquals("xiāng jiāo", text(a, R.id.tv_card_pinyin));
    }

    @Test
    public void cardStaysWhileTheScreenIsHiddenAndPlaysAgainOnReturn() {
        ActivityController<SZCardDetailActivity> c = Robolectric.buildActivity(SZCardDetailActivity.class,
                new Intent().putExtra(SZCardDetailActivity.cardCateIdKey, 3)).setup();
        SZCardDetailActivity a = c.get();
        // Hidden during the Chinese clip: the queue's end must not turn the card.
        passSeconds(2);
        // Pausing and stopping at 2 s hides the screen partway through the Chinese clip. Ten more
        // seconds pass, well beyond the advance due at 7 s, yet the card stays 猫.
        c.pause().stop();
        passSeconds(10);
        assertEquals("猫", text(a, R.id.tv_card_name));
        // Back on screen the card plays again and auto play goes on from it.
        c.restart().resume();
        // Back on screen, the cat card replays its 6 s of clips and advances at 7 s, so 8 s later
        // 狗 shows.
        passSeconds(8);
        assertEquals("狗", text(a, R.id.tv_card_name));
    }

}
