/*
 * Shows one picture book page by page: it downloads the book's page list as JSON, fills a
 * ViewPager with it, and for each selected page sets the text and translation, plays the page
 * audio and records study progress. A single AudioPlayer plays both page audio and the user's
 * recordings. Auto play runs as a loop: the player's completion callback posts a delayed
 * MSG_AUTO_PLAY, the handler turns the page, and the pager's page-selected callback calls
 * showPage, which plays the next clip. In record mode the user can record one AMR file per page,
 * capped by a timeout message, and play it back. The autoplay flag is persisted under a preference
 * key that startup, the toggle button and recording all share.
 */
package com.talmetor.english.activity.hbbook;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.player.audio.AudioPlayer;
import com.brinotia.base.player.audio.PlayerEvent;
import com.brinotia.base.player.audio.PlayerListener;
import com.brinotia.base.util.CollectionUtils;
import com.brinotia.base.util.FileUtils;
import com.brinotia.base.util.PermissionUtils;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.download.DownloadUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.talmetor.english.R;
import com.talmetor.english.store.PrefKeys;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.adapter.BookPagerAdapter;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.storage.TestScoreManager;
import com.talmetor.english.storage2.BookFileManager;
import com.talmetor.english.tools.AudioRecorder;
import com.talmetor.english.tools.StoragePaths;
import com.talmetor.english.model.huiben.HuiBenBook;
import com.talmetor.english.model.huiben.HuibenPage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookDetailActivity extends AppBaseActivity {
    /**
     * Intent extra keys: KEY_BOOK carries the Serializable HuiBenBook, and KEY_IS_RECORD carries a
     * boolean that, when true, also shows the record and play-record rows.
     */
    public static final String KEY_BOOK = "key_huiben_book";
    public static final String KEY_IS_RECORD = "key_isRecord";
    @ViewId(R.id.view_pager)
    ViewPager viewPager;
    @ViewId(R.id.tv_page_index)
    TextView tvPageIndex;
    @ViewId(R.id.tv_word)
    TextView tvWord;
    @ViewId(R.id.tv_translate)
    TextView tvTranslate;
    @ViewId(R.id.btn_left)
    Button btnLeft;
    @ViewId(R.id.btn_right)
    Button btnRight;
    @ViewId(R.id.btn_play_auto)
    Button btnPlayAuto;
    @ViewId(R.id.btn_show_translate)
    Button btnShowTranslate;
    @ViewId(R.id.btn_play_word)
    Button btnPlayWord;
    @ViewId(R.id.btn_record)
    Button btnRecord;
    @ViewId(R.id.btn_play_record)
    Button btnPlayRecord;
    @ViewId(R.id.ll_play_word)
    LinearLayout llPlayWord;
    @ViewId(R.id.ll_record)
    LinearLayout llRecord;
    @ViewId(R.id.ll_play_record)
    LinearLayout llPlayRecord;
    @ViewId(R.id.img_record)
    ImageView imgRecord;
    private HuiBenBook book;
    private List<HuibenPage> pages;
    private BookPagerAdapter pagerAdapter;
    private boolean isRecordMode;
    /**
     * Created in initView and also lazily in playVoice; onDestroy, onStop and onResume call it
     * without a null check, so initView must run during onCreate.
     */
    AudioPlayer player;
    /**
     * Level string copied from BookFileManager.bookVersion in onCreate. It is one path segment of
     * the content URL and also keys the recording directory and the saved study position.
     */
    public String bookType = "1";

    /**
     * Mirrors the persisted key_is_card_autoplay preference; when true, each finished clip with an
     * empty queue schedules a page turn AUTO_PLAY_DELAY (3000 ms) later.
     */
    private boolean autoPlay = false;
    private static final int MSG_AUTO_PLAY = 101;
    private static final int AUTO_PLAY_DELAY = 3000;

    private static final int MSG_RECORD_TIMEOUT = 102;
    /**
     * Recording cap in milliseconds: MSG_RECORD_TIMEOUT, posted 30000 ms after start, stops the
     * recorder unless stopRecording removed it first.
     */
    private static final int RECORD_DURATION = 30000;

    /**
     * Voices to play after the current clip completes, consumed from the front by the completion
     * listener; manual plays and page changes clear it.
     */
    private List<String> voiceQueue = new ArrayList<>();

    private AudioRecorder recorder;
    /**
     * True between startRecording and stopRecording; guards stopRecording so that a repeated stop
     * does not stop the recorder again or touch the animation.
     */
    private boolean recording = false;
    @ViewId(value = R.id.rl_ad)
    protected RelativeLayout adContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.act_book_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoPlay = PrefKeys.getPref(activity, "key_is_card_autoplay", Boolean.class, false);
        book = (HuiBenBook) getIntent().getSerializableExtra(KEY_BOOK);
        isRecordMode = getIntent().getBooleanExtra(KEY_IS_RECORD, false);
        // Must be read before initData, which builds the download URL from bookType.
        // initView must also run before it, because the download callbacks use pagerAdapter.
        bookType = BookFileManager.bookVersion;
        initView();
        initData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.stop();
        player.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends any running recording and cancels a pending page turn, so no
        // page changes while the activity is hidden; the player is paused rather than stopped so
        // that onResume can continue the clip.
        stopRecording();
        if (autoPlay) {
            handler.removeMessages(MSG_AUTO_PLAY);
        }
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().showNativeExpressView(activity, adContainer);
        // In auto mode a queued page turn is dropped before resuming, so the next turn again waits
        // for the completion callback.
        if (autoPlay) {
            handler.removeMessages(MSG_AUTO_PLAY);
            player.resume();
        } else if (player.isPaused()) {
            // In manual mode only the clip that onStop paused is resumed.
            player.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getInstance().cleanNativeExpressView(activity);
    }

    private void initView() {
        if (autoPlay) {
            ToastUtil.show(activity, "当前为【自动播放】模式");
        } else {
            ToastUtil.show(activity, "当前为【手动播放】模式");
        }

        // Normal mode shows only the play-word row; record mode adds the record and play-record
        // rows.
        if (!isRecordMode) {
            llPlayWord.setVisibility(View.VISIBLE);
            llRecord.setVisibility(View.GONE);
            llPlayRecord.setVisibility(View.GONE);
        } else {
            llPlayWord.setVisibility(View.VISIBLE);
            llRecord.setVisibility(View.VISIBLE);
            llPlayRecord.setVisibility(View.VISIBLE);
        }
        // The adapter starts with no pages; loadPagesFromCache supplies them with updateData once
        // the JSON has been read.
        pagerAdapter = new BookPagerAdapter(activity, book.getId(), null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                stopRecording();
                showPage(position);
                updateRecordButton();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

        player = new AudioPlayer(appContext);
        player.setPlayerListener(new PlayerListener() {

            @Override
            public void onPlayerEvent(PlayerEvent event) {
                // Only STATE_COMPLETED is acted on; other events fall through to the empty
                // default.
                switch (event.getParam2()) {
                    // playback ended: play the next queued voice or schedule the auto page turn
                    case PlayerEvent.STATE_COMPLETED:
                        // The queue head is played before it is removed, so each queued entry
                        // plays once and in order.
                        if (!CollectionUtils.isCollectionEmpty(voiceQueue)) {
                            playVoice(voiceQueue.get(0));
                            voiceQueue.remove(0);
                        } else {
                            if (autoPlay) {
                                handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, AUTO_PLAY_DELAY);
                            }
                        }
                        break;
                    default:
                }
            }
        });

        updateAutoPlayButton();
    }

    /**
     * 页面索引
     */
    private void updatePageIndex(int position) {
        // Positions are 0-based: position 0 of 12 pages shows 1/12 and hides the left button,
        // while position 11 shows 12/12 and hides the right button.
        int totalCount = pagerAdapter.getCount();
        tvPageIndex.setText(position + 1 + "/" + totalCount);
        btnLeft.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        btnRight.setVisibility(position == pagerAdapter.getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Fetches bookContent.json to the local cache path. Both completed and
     * error read the cache, so a copy cached earlier still opens the book when the fetch fails.
     */
    private void initData() {
        // The recorder is created before the download starts; its output file is set per page in
        // startRecording.
        recorder = new AudioRecorder("");
        // The URL is BOOK_RESOURCE_DIR + bookType + "/" + bookId + "/bookContent.json", so
        // bookType must already hold the chosen level; the file is written to the same path that
        // loadPagesFromCache reads.
        DownloadUtils.download(ApiUrls.BOOK_RESOURCE_DIR + bookType + "/" + book.getId() + "/bookContent.json", BookFileManager.getBookContentPath(book.getId()), 1, 100, new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                loadPagesFromCache();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                loadPagesFromCache();
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        });
    }

    private void loadPagesFromCache() {
        String jsonPath = BookFileManager.getBookContentPath(book.getId());
        try {
            // A malformed file only logs the JsonSyntaxException; pages then keeps its previous
            // value, which is null on the first load, and the empty check below closes the screen.
            String json = FileUtils.readStringFromFile(new File(jsonPath));
            pages = new Gson().fromJson(json, new TypeToken<List<HuibenPage>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // An empty list such as [] is handled like a parse failure: the user sees the data-error
        // toast and the activity finishes.
        if (CollectionUtils.isCollectionEmpty(pages)) {
            showToast("数据异常");
            finish();
        } else {
            pagerAdapter.updateData(book.getId(), pages);
            // Sets the first page's text and plays its audio as soon as the data arrives; showPage
            // reads the page from the pager's current item.
            showPage(0);
        }
        updateRecordButton();
    }

    protected void playVoice(String voice) {
        // Recreates the player if it is null, then stops any playing clip before loading the new
        // source, so only one clip plays at a time.
        if (player == null) {
            player = new AudioPlayer(appContext);
        }
        player.stop();
        player.setDataSource(voice);
        player.play();
    }

    private void updateRecordButton() {
        String recordPath = getRecordPath();
        // The play-record button is drawn active only when the current page's .amr file exists; an
        // empty path means the pages are not loaded yet.
        if (!TextUtils.isEmpty(recordPath) && new File(recordPath).exists()) {
            btnPlayRecord.setBackgroundResource(R.drawable.selector_bt_play_record);
        } else {
            btnPlayRecord.setBackgroundResource(R.drawable.bt_play_record_gray);
        }
    }

    private void startRecording(String recordPath) {
        // Without RECORD_AUDIO the call only requests the permission with request code 10, and the
        // user has to tap record again after granting it.
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            ToastUtil.show(activity, "需要打开录音权限！");
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 10);
        } else {
            // Recording switches auto play off and saves that choice, so a scheduled page turn
            // cannot move the pager away from the page being recorded.
            if (autoPlay) {
                handler.removeMessages(MSG_AUTO_PLAY);
                autoPlay = false;
                PrefKeys.putPref(activity, "key_is_card_autoplay", autoPlay);
                updateAutoPlayButton();
            }
            recording = true;
            llRecord.setVisibility(View.INVISIBLE);
            imgRecord.setVisibility(View.VISIBLE);
            ((AnimationDrawable) imgRecord.getBackground()).start();
            // The output file is set before start so that each page records to its own path.
            recorder.setOutputFile(recordPath);
            recorder.start();
            // The timeout is posted last, and stopRecording removes it, so an early stop leaves no
            // stale timeout behind.
            handler.sendEmptyMessageDelayed(MSG_RECORD_TIMEOUT, RECORD_DURATION);
        }
    }

    private void stopRecording() {
        // The timeout is removed even when nothing is recording, so this method can be called from
        // every page change and from onStop.
        handler.removeMessages(MSG_RECORD_TIMEOUT);
        if (recording) {
            recording = false;
            recorder.stop();
            llRecord.setVisibility(View.VISIBLE);
            ((AnimationDrawable) imgRecord.getBackground()).stop();
            imgRecord.setVisibility(View.INVISIBLE);
        }
        updateRecordButton();
    }

    @OnClick(value = {R.id.btn_left, R.id.btn_right,
            R.id.btn_play_auto, R.id.btn_show_translate, R.id.btn_play_word,
            R.id.btn_record, R.id.btn_play_record, R.id.tv_word, R.id.tv_translate, R.id.img_record})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.btn_play_auto:
                // Flips and persists the mode. Switching to auto removes any pending turn and
                // posts a new one AUTO_PLAY_DELAY later, so auto play starts even when no clip is
                // playing; switching to manual only cancels the pending turn.
                autoPlay = !autoPlay;
                PrefKeys.putPref(activity, "key_is_card_autoplay", autoPlay);
                updateAutoPlayButton();
                if (autoPlay) {
                    ToastUtil.show(activity, "已切换为【自动播放】模式");
                    handler.removeMessages(MSG_AUTO_PLAY);
                    handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, AUTO_PLAY_DELAY);
                } else {
                    ToastUtil.show(activity, "已切换为【手动播放】模式");
                    handler.removeMessages(MSG_AUTO_PLAY);
                }
                break;
            case R.id.btn_left:
                showPrevPage();
                break;
            case R.id.btn_right:
                showNextPage();
                break;
            case R.id.tv_word:
                if (getCurrentPage() == null) {
                    break;
                }
                // A manual tap cancels the pending page turn and clears the queue before playing,
                // so auto play does not move on while the user listens.
                handler.removeMessages(MSG_AUTO_PLAY);
                voiceQueue.clear();
                playVoice(getVoiceUrl(getCurrentPage(), true));
                break;
            case R.id.tv_translate:
                if (getCurrentPage() == null) {
                    break;
                }
                handler.removeMessages(MSG_AUTO_PLAY);
                voiceQueue.clear();
                playVoice(getVoiceUrl(getCurrentPage(), false));
                break;
            case R.id.btn_show_translate:
                tvTranslate.setVisibility(tvTranslate.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.btn_play_word:
                if (getCurrentPage() == null) {
                    break;
                }
                playPageVoice(getCurrentPage());
                break;
            case R.id.btn_record:
                // An empty path means no page is loaded, so recording is refused with a toast.
                String recordPath = getRecordPath();
                if (!TextUtils.isEmpty(recordPath)) {
                    startRecording(recordPath);
                } else {
                    ToastUtil.show(activity, "不能进行录音，请联系客服~");
                }
                break;
            case R.id.btn_play_record:
                // Plays the current page's recording only if the file exists, clearing the queue
                // first.
                recordPath = getRecordPath();
                if (!TextUtils.isEmpty(recordPath) && new File(recordPath).exists()) {
                    voiceQueue.clear();
                    playVoice(recordPath);
                } else {
                    ToastUtil.show(activity, "请先录音~");
                }
                break;
            case R.id.img_record:
                stopRecording();
                break;
        }
    }

    private void updateAutoPlayButton() {
        btnPlayAuto.setBackgroundResource(autoPlay ? R.drawable.selector_bt_manualplay : R.drawable.selector_bt_autoplay);
    }

    private void showPrevPage() {
        stopRecording();
        // Clamped at 0: on the first page the index stays 0.
        int index = viewPager.getCurrentItem() == 0 ? 0 : viewPager.getCurrentItem() - 1;
        viewPager.setCurrentItem(index, true);
    }

    private void showNextPage() {
        stopRecording();
        // Clamped at the last index: with 10 pages and current item 9 the index stays 9, so an
        // auto turn on the last page does not go past the end.
        int index = viewPager.getCurrentItem() >= pagerAdapter.getCount() - 1 ? pagerAdapter.getCount() - 1 : viewPager.getCurrentItem() + 1;
        viewPager.setCurrentItem(index, true);
    }

    private String getRecordPath() {
        HuibenPage page = getCurrentPage();
        if (page != null) {
            // For example, page id p7 gives <record dir>/p7_record.amr, so each page of each book
            // and level has its own recording file.
            return StoragePaths.getBookRecordPath(activity, bookType, book.getId()) + File.separator + page.getId() + "_record.amr";
        }
        return "";
    }

    private HuibenPage getCurrentPage() {
        // pages are not available until the book content has been loaded
        if (CollectionUtils.isCollectionEmpty(pages)) {
            return null;
        }
        // Reads the pager's current item rather than a passed position, so pages and the adapter
        // must hold the same number of entries.
        return pages.get(viewPager.getCurrentItem());
    }

    private void showPage(int position) {
        updatePageIndex(position);

        HuibenPage page = getCurrentPage();
        // showPage uses getCurrentPage without a null check, so it may only run after pages has
        // been loaded.
        tvWord.setText(page.getText());

        tvTranslate.setVisibility(View.INVISIBLE);

        String trans = page.getCtext();
        // A trailing full-width semicolon is dropped and the remaining ones become line breaks:
        // "a；b；" becomes "a" and "b" on two lines.
        if (!TextUtils.isEmpty(trans)) {
            if (trans.endsWith("；")) {
                trans = trans.substring(0, trans.length() - 1);
            }
            trans = trans.replaceAll("；", "\n");
        }
        // The show-translation button is hidden when a page has no translation; the translation
        // text itself starts hidden on every page.
        btnShowTranslate.setVisibility(TextUtils.isEmpty(trans) ? View.GONE : View.VISIBLE);
        tvTranslate.setText(trans);
        // Cancels a pending auto turn and any queued voices before playing the new page's audio,
        // so only this page's clip can schedule the next turn.
        handler.removeMessages(MSG_AUTO_PLAY);
        voiceQueue.clear();
        playPageVoice(page);

        //进度统计
        int total = pagerAdapter.getCount();
        // The study position only moves forward: with a saved position of 3, showing page 5 saves
        // 5 together with the total, while going back to page 2 saves nothing.
        int savedPos = TestScoreManager.getInstance().getHuiBenStudyPos(bookType, book.getId());
        if (position > savedPos) {
            TestScoreManager.getInstance().saveHuiBenStudyPos(bookType, book.getId(), position, total);
        }
    }

    private void playPageVoice(HuibenPage page) {
        playVoice(getVoiceUrl(page, true));
    }

    private String getVoiceUrl(HuibenPage page, boolean isWord) {
        // If the voice file is cached, its local path is returned. Otherwise the remote URL is
        // streamed and a background download into the cache path is started, so a later play of
        // the same page uses the local file.
        String voiceFile = page.getVoice();
        String bookId = book.getId();
        String cacheFilePath = BookFileManager.getFilePath(bookId, voiceFile);
        boolean isCache = BookFileManager.isFileCached(bookId, voiceFile);
        String voice = isCache ? cacheFilePath : BookFileManager.getRemoteUrlForDir(bookId, voiceFile);
        if (!isCache) {
            DownloadUtils.download(BookFileManager.getRemoteUrlForDir(bookId, voiceFile), cacheFilePath, 2, 100, null);
        }
        Logger.debug(tag + "  voiceUrl=" + voiceFile + " getVoicePlayUrl=" + voice + " cachePath=" + cacheFilePath);
        return voice;
    }

    /**
     * Created with the activity on the main thread, so page turns run on the UI thread.
     * MSG_AUTO_PLAY turns the page and MSG_RECORD_TIMEOUT ends a recording at RECORD_DURATION.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The auto turn goes through showNextPage, so it also stops any recording and
                // clamps at the last page.
                case MSG_AUTO_PLAY:
                    showNextPage();
                    break;
                case MSG_RECORD_TIMEOUT:
                    ToastUtil.show(activity, "达到最大录音时间!");
                    stopRecording();
                    break;
            }
        }
    };

}
