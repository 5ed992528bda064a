/*
 * Exercises the word-card screens on the server's sample content. These are CardListActivity with
 * stars from saved scores, CardDetailActivity's paging, autoplay, recording and player across the
 * activity lifecycle, and CardPracticeActivity's quiz and best score. Static helpers build intents
 * and subcategories, count filled stars by drawable colour and run the main looper for simulated
 * time. Others read private fields by reflection to learn the current question, question count and
 * player state. TestSupport.setUp gives every media file a 3000 ms duration, which the autoplay
 * and pause timings rely on.
 */
package com.talmetor.english.cardsbooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotia.base.player.audio.Player;
import com.google.gson.Gson;
import com.talmetor.english.R;
import com.talmetor.english.TestSupport;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.activity.card.CardDetailActivity;
import com.talmetor.english.activity.card.CardListActivity;
import com.talmetor.english.activity.card.CardPracticeActivity;
import com.talmetor.english.model.card.CardSubCategory;
import com.talmetor.english.model.local.TestQA;
import com.talmetor.english.storage.TestScoreManager;
import com.talmetor.english.store.PrefKeys;
import com.talmetor.english.storage2.CardFileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Word cards: the category list, studying a subcategory and its quiz, on the stand-in server's sample content. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
        // as the app's start (LoadingActivity) sets them
        ApiUrls.resourceBaseUrl = "http://res.example/";
        ApiUrls.refreshResourceDirs();
    }

    /**
     * Moves the main looper's clock forward by the given time and runs whatever falls due, without
     * waiting in real time as TestSupport.waitFor does.
     */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * A subcategory carrying only its id, parsed with Gson; the screens under test are given
     * nothing else.
     */
    static CardSubCategory subCategory(int id) {
        return new Gson().fromJson("{\"id\":" + id + "}", CardSubCategory.class);
    }

    static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * Counts the filled stars among the three star views by comparing each ImageView's colour with
     * that of ic_star_full. Both casts require ColorDrawables, and any other drawable type throws
     * ClassCastException.
     */
    static int starCount(View starsView) {
        int full = ((ColorDrawable) RuntimeEnvironment.getApplication().getDrawable(R.drawable.ic_star_full)).getColor();
        int n = 0;
        for (int id : new int[]{R.id.iv_star1, R.id.iv_star2, R.id.iv_star3}) {
            if (((ColorDrawable) ((ImageView) starsView.findViewById(id)).getDrawable()).getColor() == full) n++;
        }
        return n;
    }

    @Test
    public void testListShowsServerCategoriesWithStarsOfTheSavedScore() {
        // Subcategory 201 is saved at 100 and 202 at 40; the grid is expected to show them as 3
        // stars and 1 star.
        TestScoreManager.getInstance().saveCardTestScore(201, 100, 30);
        TestScoreManager.getInstance().saveCardTestScore(202, 40, 30);
        CardListActivity activity = Robolectric.buildActivity(CardListActivity.class,
                intent(CardListActivity.class).putExtra(CardListActivity.KEY_ISTEST, true)).setup().get();
        ListView list = activity.findViewById(R.id.lv_categorys);
        // The list fills after the server answers; two categories are expected.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 2, 10000));

        // Row 1 is the second category; its grid's first cell is subcategory 201, as the started
        // intent confirms below.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Level 2", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = row.findViewById(R.id.scene_grid_view);
        View first = grid.getAdapter().getView(0, null, grid);
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("颜色", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.stars_view).getVisibility());
        assertEquals(3, starCount(first.findViewById(R.id.stars_view)));
        assertEquals(1, starCount(second.findViewById(R.id.stars_view)));

        // a cell opens the quiz of its subcategory in test mode
        grid.performItemClick(first, 0, 0);
        // getNextStartedActivity removes the intent it returns, so it is read only once here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardPracticeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(201, ((CardSubCategory) started.getSerializableExtra(CardPracticeActivity.EXTRA_SUBCATEGORY)).getId());
    }

    @Test
    public void testStudyPagesAndKeepsTheFurthestPosition() {
        CardDetailActivity activity = Robolectric.buildActivity(CardDetailActivity.class,
                intent(CardDetailActivity.class).putExtra(CardDetailActivity.KEY_SUBCATEGORY, subCategory(101))).setup().get();
        TextView index = activity.findViewById(R.id.tv_page_index);
        // Four cards; 1/4 appears once their data has loaded.
        assertTrue(TestSupport.waitFor(() -> "1/4".contentEquals(index.getText()), 10000));
        assertEquals("cat", ((TextView) activity.findViewById(R.id.tv_word)).getText().toString());

        // Right, right, left goes from card 1 to 3 and back to 2. getCardStudyPos is 0-based, so 2
        // means card 3, the furthest reached.
        activity.findViewById(R.id.btn_right).performClick();
        activity.findViewById(R.id.btn_right).performClick();
        activity.findViewById(R.id.btn_left).performClick();
        assertEquals("2/4", index.getText().toString());
        assertEquals("dog", ((TextView) activity.findViewById(R.id.tv_word)).getText().toString());
        assertEquals("狗", ((TextView) activity.findViewById(R.id.tv_translate)).getText().toString());
        assertEquals(2, TestScoreManager.getInstance().getCardStudyPos(101));
    }

    @Test
    public void testAutoPlayPlaysEnglishThenChineseThenTurnsTheCard() {
        // Autoplay is turned on through its stored preference before the screen is built.
        PrefKeys.putPref(RuntimeEnvironment.getApplication(), "key_is_card_autoplay", true);
        CardDetailActivity activity = Robolectric.buildActivity(CardDetailActivity.class,
                intent(CardDetailActivity.class).putExtra(CardDetailActivity.KEY_SUBCATEGORY, subCategory(201))).setup().get();
        TextView index = activity.findViewById(R.id.tv_page_index);
        assertTrue(TestSupport.waitFor(() -> "1/4".contentEquals(index.getText()), 10000));
        // each clip lasts 3 s here: English, then Chinese, then 3 s before the next card
        idle(7000);
        // At 7 s both 3 s clips (about 6 s) have ended but the 3 s pause has not, so the card is
        // unchanged; by 10 s it has turned.
        assertEquals("1/4", index.getText().toString());
        idle(3000);
        assertEquals("2/4", index.getText().toString());
        // The latest toast names autoplay mode.
        assertEquals("当前为【自动播放】模式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testSwipingToAnotherCardEndsTheRecording() {
        // RECORD_AUDIO is granted so the record click goes on to recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CardDetailActivity activity = Robolectric.buildActivity(CardDetailActivity.class,
                intent(CardDetailActivity.class).putExtra(CardDetailActivity.KEY_SUBCATEGORY, subCategory(101))).setup().get();
        TextView index = activity.findViewById(R.id.tv_page_index);
        assertTrue(TestSupport.waitFor(() -> "1/4".contentEquals(index.getText()), 10000));

        activity.findViewById(R.id.btn_record).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_record).getVisibility());
        // a swipe selects the next card through the pager
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("2/4", index.getText().toString());
        // Selecting another card ends the recording: the indicator hides and the record row shows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_record).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_record).getVisibility());
    }

    /**
     * Reads CardDetailActivity's private player field by reflection; it throws if the field is
     * renamed or no longer holds a Player.
     */
    static boolean playing(CardDetailActivity activity) throws Exception {
        Field player = CardDetailActivity.class.getDeclaredField("player");
        player.setAccessible(true);
        return ((Player) player.get(activity)).isPlaying();
    }

    @Test
    public void testManualModePausesTheClipWhileHiddenAndResumesItOnReturn() throws Exception {
        PrefKeys.putPref(RuntimeEnvironment.getApplication(), "key_is_card_autoplay", false);
        ActivityController<CardDetailActivity> controller = Robolectric.buildActivity(CardDetailActivity.class,
                intent(CardDetailActivity.class).putExtra(CardDetailActivity.KEY_SUBCATEGORY, subCategory(101))).setup();
        CardDetailActivity activity = controller.get();
        TextView index = activity.findViewById(R.id.tv_page_index);
        assertTrue(TestSupport.waitFor(() -> "1/4".contentEquals(index.getText()), 10000));
        // the first card's English clip (3 s here) is playing
        idle(500);
        assertTrue(playing(activity));

        // pause then stop is leaving the screen, and playback stops; restart then resume returns
        // to it, and the clip plays again.
        controller.pause().stop();
        assertFalse(playing(activity));
        controller.restart().resume();
        assertTrue(playing(activity));
    }

    @Test
    public void returningWhileATappedWordIsStillPreparingPlaysIt() {
        // As on a phone, the player refuses a call that its state does not allow.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer created from here on is set to EMULATE invalid-state behaviour, and its
        // shadow is collected in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        ActivityController<CardDetailActivity> controller = Robolectric.buildActivity(CardDetailActivity.class,
                intent(CardDetailActivity.class).putExtra(CardDetailActivity.KEY_SUBCATEGORY, subCategory(101))).setup();
        CardDetailActivity activity = controller.get();
        TextView index = activity.findViewById(R.id.tv_page_index);
        assertTrue(TestSupport.waitFor(() -> "1/4".contentEquals(index.getText()), 10000));
        idle(100);
        // The last player created by this point is the clip under test, which should already be
        // playing.
        ShadowMediaPlayer clip = players.get(players.size() - 1);
        assertTrue(clip.isReallyPlaying());

        // The word is tapped; the user leaves and comes back before its clip is prepared.
        activity.findViewById(R.id.tv_word).performClick();
        // The whole leave-and-return cycle runs without the looper advancing, so the tapped word's
        // clip is still preparing when the activity resumes.
        controller.pause().stop().restart().start().resume();
        // After 100 ms the 10 ms preparation from TestSupport has finished, and the first clip's
        // player is playing.
        idle(100);
        assertTrue(clip.isReallyPlaying());
    }

    /**
     * Answers the current question. It reads the private question list and index by reflection and
     * picks the answer group that the question's type shows, checking that it is visible. Then it
     * clicks either the right slot or the one after it, and idles 1.6 s so the quiz can move on to
     * the next question or the result dialog.
     */
    @SuppressWarnings("unchecked")
    static void answer(CardPracticeActivity activity, boolean right) throws Exception {
        Field qas = CardPracticeActivity.class.getDeclaredField("testQAs");
        Field current = CardPracticeActivity.class.getDeclaredField("currentIndex");
        qas.setAccessible(true);
        current.setAccessible(true);
        TestQA qa = ((List<TestQA>) qas.get(activity)).get(current.getInt(activity));
        int viewId;
        switch (qa.getTestType()) {
            case EN_S_PIC: viewId = R.id.select_word_pic; break;
            case EN_S_CN: viewId = R.id.select_word_trans; break;
            case PIC_S_EN: viewId = R.id.select_en_word; break;
            default: viewId = R.id.select_letter; break;
        }
        ViewGroup view = activity.findViewById(viewId);
        assertEquals(View.VISIBLE, view.getVisibility());
        // There are four slots, so adding 1 modulo 4 always lands on a wrong slot; for example,
        // right index 3 gives slot 0.
        int slot = right ? qa.getRightIndex() : (qa.getRightIndex() + 1) % 4;
        int[] answers = {R.id.rl_answer1, R.id.rl_answer2, R.id.rl_answer3, R.id.rl_answer4};
        view.findViewById(answers[slot]).performClick();
        idle(1600);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Number of questions built, read from the private testQAs list by reflection.
     */
    static int questions(CardPracticeActivity activity) throws Exception {
        Field qas = CardPracticeActivity.class.getDeclaredField("testQAs");
        qas.setAccessible(true);
        return ((List<?>) qas.get(activity)).size();
    }

    @Test
    public void quizLeavesOutCardsThatCannotHaveFourDistinctOptions() throws Exception {
        // Subcategories the server lacks, kept on the phone: the quiz reads the stored copy.
        String three = "{\"id\":1,\"enText\":\"apple\",\"cnText\":\"苹果\"},{\"id\":2,\"enText\":\"pear\",\"cnText\":\"梨\"},"
                + "{\"id\":3,\"enText\":\"peach\",\"cnText\":\"桃子\"}";
        // Creates the parent directory of the stored JSON path before writing subcategory 998's
        // file.
        Files.createDirectories(Paths.get(CardFileManager.getJsonPath("998")).getParent());
        Files.write(Paths.get(CardFileManager.getJsonPath("998")), ("{\"datas\":[" + three + "]}").getBytes(StandardCharsets.UTF_8));
        // Subcategory 999 has the same three translated cards plus grape, which has no cnText.
        Files.write(Paths.get(CardFileManager.getJsonPath("999")),
                ("{\"datas\":[" + three + ",{\"id\":4,\"enText\":\"grape\"}]}").getBytes(StandardCharsets.UTF_8));

        // three cards cannot fill four options, so no question is asked
        CardPracticeActivity few = Robolectric.buildActivity(CardPracticeActivity.class,
                intent(CardPracticeActivity.class).putExtra(CardPracticeActivity.EXTRA_SUBCATEGORY, subCategory(998))).setup().get();
        // tv_time gaining text marks that the quiz has finished loading, since with no questions
        // the index cannot be waited on.
        TextView time = few.findViewById(R.id.tv_time);
        assertTrue(TestSupport.waitFor(() -> time.length() > 0, 10000));
        assertEquals(0, questions(few));

        // a card without Chinese asks nothing but may stand as an option
        CardPracticeActivity untranslated = Robolectric.buildActivity(CardPracticeActivity.class,
                intent(CardPracticeActivity.class).putExtra(CardPracticeActivity.EXTRA_SUBCATEGORY, subCategory(999))).setup().get();
        TextView index = untranslated.findViewById(R.id.tv_qa_index);
        // (1/3): apple, pear and peach each get a question, and the four cards together make four
        // distinct options.
        assertTrue(TestSupport.waitFor(() -> "(1/3)".contentEquals(index.getText()), 10000));
    }

    @Test
    public void leavingBeforeTheCardsArriveStartsNoQuizAndPlaysNoCard() {
        // Both screens are destroyed right after setup, before the server's answer can arrive.
        CardPracticeActivity quiz = Robolectric.buildActivity(CardPracticeActivity.class,
                intent(CardPracticeActivity.class).putExtra(CardPracticeActivity.EXTRA_SUBCATEGORY, subCategory(102))).setup().pause().stop().destroy().get();
        CardDetailActivity study = Robolectric.buildActivity(CardDetailActivity.class,
                intent(CardDetailActivity.class).putExtra(CardDetailActivity.KEY_SUBCATEGORY, subCategory(101))).setup().pause().stop().destroy().get();
        TextView quizIndex = quiz.findViewById(R.id.tv_qa_index);
        TextView studyIndex = study.findViewById(R.id.tv_page_index);
        // For 3 s neither index gains text, so waitFor returning false is the expected result.
        assertFalse(TestSupport.waitFor(() -> quizIndex.length() > 0 || studyIndex.length() > 0, 3000));
    }

    @Test
    public void testQuizCountsRightAnswersAndKeepsTheBestScore() throws Exception {
        CardPracticeActivity activity = Robolectric.buildActivity(CardPracticeActivity.class,
                intent(CardPracticeActivity.class).putExtra(CardPracticeActivity.EXTRA_SUBCATEGORY, subCategory(102))).setup().get();
        TextView index = activity.findViewById(R.id.tv_qa_index);
        // Subcategory 102 gives four questions.
        assertTrue(TestSupport.waitFor(() -> "(1/4)".contentEquals(index.getText()), 10000));

        // a wrong answer, then right ones
        answer(activity, false);
        assertEquals("(2/4)", index.getText().toString());
        answer(activity, true);
        answer(activity, true);
        answer(activity, true);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("共4题", text(result, R.id.tv_total));
        assertEquals("答对3题", text(result, R.id.tv_right));
        // 3 right out of 4 gives 3/4 × 100 = 75, the score stored for 102.
        assertEquals(75, TestScoreManager.getInstance().getCardStudyTest(102).getTestScore());

        // a worse run after a restart keeps the best score
        result.findViewById(R.id.btn_restart).performClick();
        assertEquals("(1/4)", index.getText().toString());
        // Four wrong answers score 0, and the stored 75 remains because it is higher.
        for (int i = 0; i < 4; i++) answer(activity, false);
        assertEquals("答对0题", text(ShadowDialog.getLatestDialog(), R.id.tv_right));
        assertEquals(75, TestScoreManager.getInstance().getCardStudyTest(102).getTestScore());

        // The result dialog's exit button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
