/*
 * Robolectric tests cover the phonetics hub grids, where a symbol's files are downloaded on
 * demand, then the symbol detail and the contrast pairs with their quiz. Every download goes
 * through the DownloadDialog singleton: a tap on a cell shows a new dialog, its submit button
 * starts the transfer, and the dialog text reports progress and the result. The download helper
 * follows that sequence and waits on the text, because the transfer finishes asynchronously. After
 * a finished download the same tap opens the detail activity with the unpacked folder name and
 * word groups as extras. Setup points the resource base URL at the test server and refreshes the
 * derived directories before any hub is built.
 */
package com.talmetor.english.yinbiao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talmetor.english.R;
import com.talmetor.english.TestSupport;
import com.talmetor.english.activity.yinbiao.UnitDuiBiActivity;
import com.talmetor.english.activity.yinbiao.YinBiaoDetailActivity;
import com.talmetor.english.activity.yinbiao.YinBiaoDuiBiDetailActivity;
import com.talmetor.english.activity.yinbiao.YinBiaoFragmentActivity;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.store.PrefKeys;
import com.talmetor.english.tools.StoragePaths;
import com.talmetor.english.view.dialog.DownloadDialog;
import com.talmetor.english.view.yinbiao.YinBiaoMeiView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Symbol grids with download, the symbol detail, and the pair contrasts with their quiz. */
@RunWith(RobolectricTestRunner.class)
public class SymbolDownloadTest {
    private Application app;
    /**
     * The singleton's dialog field is replaced each time it is shown, so tests read it fresh
     * rather than keeping a reference.
     */
    private final DownloadDialog dialog = DownloadDialog.getInstance();

    @Before
    public void setUp() {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        // As the launch screen does before the phonetics tab opens.
        ApiUrls.resourceBaseUrl = "http://res.example/";
        // The resource directories are built from the base URL, so they must be refreshed right
        // after it changes.
        ApiUrls.refreshResourceDirs();
    }

    private YinBiaoFragmentActivity hub() {
        YinBiaoFragmentActivity hub = Robolectric.buildActivity(YinBiaoFragmentActivity.class).setup().get();
        // Waits for the top menu grid to be inflated. The result is ignored, and tests that need
        // the grid fail on their own assertions.
        TestSupport.waitFor(() -> hub.findViewById(R.id.main_grid_view_top_menu) != null, 2000);
        return hub;
    }

    private static TextView cell(Activity a, int gridId, int position) {
        GridView grid = a.findViewById(gridId);
        // Builds a fresh cell view through the adapter, since the grid has no laid-out children;
        // the label's parent is the view that takes clicks.
        return (TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_group_main_tv);
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Confirms the download dialog for a tapped cell and waits until it shows the given state. */
    private void download(android.view.View cell, String state) {
        // Saves the current dialog so the wait below can tell a newly shown one from a leftover.
        Object before = dialog.dialog;
        ((android.view.View) cell.getParent()).performClick();
        assertTrue(TestSupport.waitFor(() -> dialog.dialog != before && dialog.dialog.isShowing(), 10000));
        String offer = text(dialog.dialog.getWindow().getDecorView(), R.id.tv_detail);
        // The dialog keeps its 280dp width, so its message and button labels show whole.
        assertTrue(dialog.dialog.getWindow().getDecorView().getWidth() >= 280 * app.getResources().getDisplayMetrics().density);
        // The offer ends with one of two endings depending on the network type, and either one is
        // accepted.
        assertTrue(offer, offer.endsWith("当前为wifi网络，可放心下载。") || offer.endsWith("请留意手机流量"));
        dialog.dialog.findViewById(R.id.btn_submit).performClick();
        // Waits up to 20 seconds for the status text to begin with the expected state. On failure
        // the current text is printed.
        boolean reached = TestSupport.waitFor(() -> text(dialog.dialog.getWindow().getDecorView(), R.id.tv_detail).startsWith(state), 20000);
        assertTrue(text(dialog.dialog.getWindow().getDecorView(), R.id.tv_detail), reached);
        // A finished download closes its dialog a second later; by then FileDownloader has handed
        // over its last callbacks, none of which is left queued when the test ends.
        assertTrue(!state.equals("资源已下载") || TestSupport.waitFor(() -> !dialog.dialog.isShowing(), 5000));
    }

    @Test
    public void symbolDownloadsUnzipsAndOpensItsDetailWithItsWords() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        YinBiaoFragmentActivity hub = hub();
        TextView ae = cell(hub, R.id.main_grid_view_yuanyin_duan, 2);
        assertEquals("æ", ae.getText().toString());
        // Before its files exist the symbol is drawn grey, and after the download it turns blue.
        assertEquals(app.getResources().getColor(R.color.about_grey), ae.getCurrentTextColor());

        download(ae, "资源已下载");
        // Symbol cell 2 of the short-vowel grid is stored as 08.zip in the phonetics folder.
        assertTrue(new File(StoragePaths.getYinBiaoPath(app), "08.zip").exists());
        ae = cell(hub, R.id.main_grid_view_yuanyin_duan, 2);
        assertEquals(app.getResources().getColor(R.color.normal_blue_color), ae.getCurrentTextColor());

        ((android.view.View) ae.getParent()).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(YinBiaoDetailActivity.class.getName(), open.getComponent().getClassName());
        // The extras carry the word groups, here just "a", and the folder name "08" that the
        // detail reads its files from.
        assertArrayEquals(new String[]{"a"}, open.getStringArrayExtra("wordzu"));
        assertEquals("08", open.getStringExtra("yinbiao_data"));
        // The zip has been unpacked, so the word list of group a exists on disk.
        assertTrue(new File(StoragePaths.getYinBiaoPath(app), "08/a/_word.txt").exists());

        YinBiaoDetailActivity detail = Robolectric.buildActivity(YinBiaoDetailActivity.class, open).setup().get();
        assertEquals("æ", text(detail.getWindow().getDecorView(), R.id.topbar_text));
        ListView words = detail.findViewById(R.id.view_yinbiao_detail_word_list);
        // Group a lists two words, each shown as the word followed by its phonetic form.
        assertEquals(2, words.getAdapter().getCount());
        assertEquals("cat/kæt/", words.getAdapter().getItem(0));

        // The pronunciation tip loads asynchronously, so the test waits for its text to appear.
        assertTrue(TestSupport.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.view_yinbiao_detail_yin_tip_tv).contains("舌面压低"), 5000));
        detail.findViewById(R.id.view_yinbiao_detail_yin_play).performClick();
        ShadowMediaPlayer symbol = players.get(players.size() - 1);
        // The symbol clip plays from the unpacked folder as 08/08.mp3.
        assertEquals(DataSource.toDataSource(StoragePaths.getYinBiaoPath(app) + "/08/08.mp3"), symbol.getDataSource());
        assertTrue(symbol.isReallyPlaying());

        // Record, then the replay button turns active.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        detail.findViewById(R.id.view_yinbiao_detail_yin_record).performClick();
        android.app.Dialog recording = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        recording.findViewById(R.id.dialog_recording_stop_btn).performClick();
        // Two seconds of looper time let the stopped recording be saved and the replay button be
        // updated.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        ImageView replay = detail.findViewById(R.id.view_yinbiao_detail_yin_play_record);
        // The replay button now shows the selector drawable, which marks it as active.
        assertEquals(R.drawable.btn_play_record_selector, shadowOf(replay.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void brokenStoredZipIsRemovedAndDownloadedAgain() throws Exception {
        File zip = new File(StoragePaths.getYinBiaoPath(app), "08.zip");
        // Writes bytes that are not a zip where the downloaded archive would be stored.
        try (FileOutputStream out = new FileOutputStream(zip)) {
            out.write("not a zip".getBytes(StandardCharsets.UTF_8));
        }
        YinBiaoFragmentActivity hub = hub();
        ((android.view.View) cell(hub, R.id.main_grid_view_yuanyin_duan, 2).getParent()).performClick();
        // No detail screen without its files; the broken zip is gone, so the cell offers the download.
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertFalse(zip.exists());

        // The download is then offered and completes as it would from a clean state.
        download(cell(hub, R.id.main_grid_view_yuanyin_duan, 2), "资源已下载");
        ((android.view.View) cell(hub, R.id.main_grid_view_yuanyin_duan, 2).getParent()).performClick();
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(YinBiaoDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(new File(StoragePaths.getYinBiaoPath(app), "08/a/_word.txt").exists());
    }

    @Test
    public void missingServerFileShowsTheErrorWithRetry() {
        YinBiaoFragmentActivity hub = hub();
        // Cell 0 of the long-vowel grid has no file on the server, so the dialog ends in the error
        // state.
        download(cell(hub, R.id.main_grid_view_yuanyin_chang, 0), "资源下载异常");
        assertEquals("重试", ((TextView) dialog.dialog.findViewById(R.id.btn_submit)).getText().toString());
        // A failed download leaves no partial zip behind.
        assertFalse(new File(StoragePaths.getYinBiaoPath(app), "01.zip").exists());
    }

    @Test
    public void switchIconSwapsTheGridsAndStoresTheVersion() {
        YinBiaoFragmentActivity hub = hub();
        hub.findViewById(R.id.main_grid_view_qiehuan).performClick();
        // The condition never holds, so this call only lets 100 ms pass while the switch
        // completes.
        TestSupport.waitFor(() -> false, 100);
        // The switch stores version 1 and puts the YinBiaoMeiView grid first in the content
        // layout.
        assertEquals(1, (int) PrefKeys.getPref(app, "key_yin_biao_version", Integer.class, 0));
        LinearLayout content = hub.findViewById(R.id.lay_contant);
        assertTrue(content.getChildAt(0) instanceof YinBiaoMeiView);
        assertEquals("已切换为【美式】音标", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contrastPairDownloadsAndItsQuizMarksRightAndWrong() {
        YinBiaoFragmentActivity hub = hub();
        GridView menu = hub.findViewById(R.id.main_grid_view_top_menu);
        // Top menu item 2 opens the pair list.
        menu.getAdapter().getView(2, null, menu).performClick();
        UnitDuiBiActivity pairs = Robolectric.buildActivity(UnitDuiBiActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        GridView grid = pairs.findViewById(R.id.unit_duibi_gridview);
        // Cell 2's left label is "e", the pair that unpacks to folder 07_08.
        TextView left = (TextView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.item_unit_textview_left);
        assertEquals("e", left.getText().toString());

        download(left, "资源已下载");
        ((android.view.View) left.getParent()).performClick();
        Intent open = shadowOf(pairs).getNextStartedActivity();
        // The pair's folder name joins the two symbols' numbers with an underscore.
        assertEquals("07_08", open.getStringExtra("yinbiao_data"));
        YinBiaoDuiBiDetailActivity detail = Robolectric.buildActivity(YinBiaoDuiBiDetailActivity.class, open).setup().get();
        // Short sentences: /e/ marks the "e" of "bed", /æ/ skips the "a" of "and" and marks the one of "bag".
        detail.findViewById(R.id.play_books_topmenu_tv03).performClick();
        assertTrue(TestSupport.waitFor(() -> detail.findViewById(R.id.item_yinbiao_detail_duanyu_tv_english) != null, 5000));
        Spanned sentence = (Spanned) ((TextView) detail.findViewById(R.id.item_yinbiao_detail_duanyu_tv_english)).getText();
        assertEquals("bed and bag", sentence.toString());
        List<Integer> marked = new ArrayList<>();
        for (ForegroundColorSpan span : sentence.getSpans(0, sentence.length(), ForegroundColorSpan.class)) {
            marked.add(sentence.getSpanStart(span));
        }
        // In "bed and bag" the words span indexes 0 to 2, 4 to 6 and 8 to 10. The marked letters
        // sit at 1, the e of bed, and 9, the a of bag; the a of and at 4 is skipped.
        assertEquals(List.of(1, 9), marked);
        detail.findViewById(R.id.play_books_topmenu_tv04).performClick();
        // Gives the quiz tab 100 ms before its questions are polled.
        TestSupport.waitFor(() -> false, 100);
        LinearLayout quiz = detail.findViewById(R.id.activity_practice_content_layout);
        assertTrue(TestSupport.waitFor(() -> quiz.getChildCount() == 2, 5000));

        ((RadioButton) quiz.getChildAt(0).findViewById(R.id.item_practice_rb01)).setChecked(true);
        ((RadioButton) quiz.getChildAt(1).findViewById(R.id.item_practice_rb01)).setChecked(true);
        ImageView right = quiz.getChildAt(0).findViewById(R.id.item_practice_answer_result_imageview);
        ImageView wrong = quiz.getChildAt(1).findViewById(R.id.item_practice_answer_result_imageview);
        // The result icon updates as soon as an option is checked, with no submit step.
        assertEquals(R.drawable.ic_answer_right, shadowOf(right.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_answer_wrong, shadowOf(wrong.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shortSentenceWithoutSoundMarksShowsItsTextPlain() throws Exception {
        File words = new File(StoragePaths.getDuiBiPath(app), "07_08/duanju/_word.txt");
        words.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(words)) {
            // One line with the English text and the Chinese text split at '#', and no sound-mark
            // fields after them.
            out.write("bed and bag#床和包\n".getBytes(StandardCharsets.UTF_8));
        }
        Intent open = new Intent(app, YinBiaoDuiBiDetailActivity.class)
                .putExtra("yinbiao_show", "e_æ").putExtra("yinbiao_data", "07_08");
        YinBiaoDuiBiDetailActivity detail = Robolectric.buildActivity(YinBiaoDuiBiDetailActivity.class, open).setup().get();
        detail.findViewById(R.id.play_books_topmenu_tv03).performClick();
        assertTrue(TestSupport.waitFor(() -> detail.findViewById(R.id.item_yinbiao_detail_duanyu_tv_english) != null, 5000));
        android.view.View page = detail.getWindow().getDecorView();
        // With no marks the sentence is still shown in full, next to its translation.
        assertEquals("bed and bag", text(page, R.id.item_yinbiao_detail_duanyu_tv_english));
        assertEquals("床和包", text(page, R.id.item_yinbiao_detail_duanyu_tv_chinese));
    }
}
