/*
 * Runs a timed multiple-choice quiz over the card subcategory passed in the intent. onCreate
 * starts a download of that subcategory's JSON; when it ends, loadCardData reads the cards and
 * startPractice turns them into TestQA questions, each with a random test type and four shuffled
 * options. showQuestion displays the view for the current question's type. Its AnswerListener
 * either advances to the next question through timerHandler after 1.5 s or, on the last question,
 * scores the run, stores it if it is a best and opens the result dialog. testQAs, currentIndex,
 * startTime and elapsedSeconds are shared by these steps, and startPractice resets them.
 */
package com.talmetor.english.activity.card;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.player.SoundEffectPlayer;
import com.brinotia.base.player.audio.AudioPlayer;
import com.brinotia.base.util.CollectionUtils;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.download.DownloadUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.model.card.CardData;
import com.talmetor.english.model.card.CardStudyTest;
import com.talmetor.english.model.card.CardSubCategory;
import com.talmetor.english.model.card.CardSubCategoryDetail;
import com.talmetor.english.model.enums.TestType;
import com.talmetor.english.model.local.TestQA;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.storage.TestScoreManager;
import com.talmetor.english.storage2.CardFileManager;
import com.talmetor.english.tools.CommonUtil;
import com.talmetor.english.view.dialog.PracticeResultDialog;
import com.talmetor.english.view.test.AnswerListener;
import com.talmetor.english.view.test.SelectEnWordTest;
import com.talmetor.english.view.test.SelectLetterTest;
import com.talmetor.english.view.test.SelectWordPicTest;
import com.talmetor.english.view.test.SelectWordTransTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardPracticeActivity extends AppBaseActivity {

    public static final String EXTRA_SUBCATEGORY = "key_subcategory";

    /**
     * Message codes for timerHandler: one advances to the next question, the other drives the
     * one-second clock.
     */
    private static final int TIMER_AUTO_EVALUATE = 101;
    private static final int TIMER_INTERVAL = 102;

    @ViewId(value = R.id.iv_head) ImageView headImage;
    @ViewId(value = R.id.tv_user_name) TextView userNameView;
    @ViewId(value = R.id.tv_qa_index) TextView qaIndexView;
    @ViewId(value = R.id.pb_quesion) ProgressBar questionProgress;
    @ViewId(value = R.id.tv_time) TextView timeView;
    @ViewId(value = R.id.select_en_word) SelectEnWordTest selectEnWordTest;
    @ViewId(value = R.id.select_letter) SelectLetterTest selectLetterTest;
    @ViewId(value = R.id.select_word_pic) SelectWordPicTest selectWordPicTest;
    @ViewId(value = R.id.select_word_trans) SelectWordTransTest selectWordTransTest;

    private CardSubCategory subCategory;
    /**
     * Cards of the loaded subcategory, set by loadCardData; they are both the source of questions
     * and the pool that wrong options are drawn from.
     */
    List<CardData> cardDataList;

    /**
     * Questions of the current run in display order; currentIndex indexes into this list.
     */
    private List<TestQA> testQAs = new ArrayList<>();
    /**
     * The clock shown on screen. Ticks add one per second, but each answer overwrites it with
     * wall-clock seconds since startTime, so the saved time comes from the real elapsed time.
     */
    private long elapsedSeconds;
    private int currentIndex = 0;
    private long startTime;
    AudioPlayer audioPlayer;
    private SoundEffectPlayer soundPlayer;

    @ViewId(value = R.id.rl_ad) RelativeLayout adContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_practice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subCategory = (CardSubCategory) getIntent().getSerializableExtra(EXTRA_SUBCATEGORY);
        initPlayers();
        initData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks and advance messages are dropped so the handler does not touch the views
        // of a destroyed activity.
        timerHandler.removeCallbacksAndMessages(null);
        audioPlayer.stop();
        audioPlayer.release();
    }

    /**
     * Shared by all four test views; showQuestion passes it along with each question.
     */
    AnswerListener testListener = new AnswerListener() {

        @Override
        public void onAnswer(boolean isUserRight) {
            soundPlayer.play(isUserRight ? R.raw.right : R.raw.wrong);

            elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000;
            testQAs.get(currentIndex).isUserRight = isUserRight;
            // The last question is at index size - 1. With 10 questions, answering index 9 ends
            // the run.
            boolean isPracticeDone = currentIndex >= testQAs.size() - 1;
            if (!isPracticeDone) {
                // The delay lets the right or wrong sound play and the feedback stay visible
                // before currentIndex moves on.
                timerHandler.sendEmptyMessageDelayed(TIMER_AUTO_EVALUATE, 1500);
            } else {
                // Stopping the clock here also means a restart from the dialog starts a single new
                // tick chain, not a second one.
                timerHandler.removeMessages(TIMER_INTERVAL);
                int totalRight = 0;
                for (TestQA testQA : testQAs) {
                    if (testQA.isUserRight) {
                        totalRight++;
                    }
                }

                int totalCount = testQAs.size();
                // Integer percent, rounded down: 7 right out of 9 gives 700 / 9 = 77.
                int assess = (totalRight * 100) / totalCount;
                TestScoreManager testScoreManager = TestScoreManager.getInstance();
                CardStudyTest cardStudyTest = testScoreManager.getCardStudyTest(subCategory.getId());
                // A run is a best when nothing is stored yet, when it scores higher, or when it
                // ties the score in fewer seconds. A stored 80 in 95 s is replaced by 80 in 90 s,
                // but not by 80 in 95 s.
                boolean isBest = cardStudyTest == null;
                if (!isBest) {
                    isBest = assess > cardStudyTest.getTestScore() ||
                            assess == cardStudyTest.getTestScore() && elapsedSeconds < cardStudyTest.getTestTime();
                }
                if (isBest) {
                    testScoreManager.saveCardTestScore(subCategory.getId(), assess, elapsedSeconds);
                }
                PracticeResultDialog.with(activity).show(totalCount, totalRight, elapsedSeconds, new PracticeResultDialog.OnActionListener() {

                    @Override
                    public void onRestart() {
                        // A restart rebuilds the questions from the same cards, so test types and
                        // option orders are drawn again.
                        startPractice();
                    }

                    @Override
                    public void onExit() {
                        finish();
                    }
                });
            }
        }

        @Override
        public void onPlayVoice(String url) {
            playAudio(url);
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initPlayers() {
        audioPlayer = new AudioPlayer(appContext);
        soundPlayer = new SoundEffectPlayer(activity, R.raw.select, R.raw.right, R.raw.wrong);
    }


    private void initData() {
        // The id as a String, used both in the download URL and in the local JSON path.
        final String id = "" + subCategory.getId();
        // Completion and error both go on to loadCardData, so whatever file CardFileManager finds
        // for this id is still read when the download fails. The other callbacks are ignored.
        DownloadUtils.download(ApiUrls.CARD_RESOURCE_DIR + "json/" + id + ".json", CardFileManager.getJsonPath(id), 1, 100, new FileDownloadListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                loadCardData(id);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                loadCardData(id);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        });
    }

    private void loadCardData(String id) {
        // A download that ends after the user left starts nothing.
        if (isDestroyed()) {
            return;
        }
        // A missing detail or an empty card list shows a toast and finishes the activity, so
        // startPractice never runs without cards.
        CardSubCategoryDetail subCategoryDetail = CardFileManager.loadCardDetail(id);
        if (subCategoryDetail == null || CollectionUtils.isCollectionEmpty(subCategoryDetail.getDatas())) {
            showToast("数据异常");
            finish();
            return;
        }
        this.cardDataList = subCategoryDetail.getDatas();
        startPractice();

    }

    private void startPractice() {
        // Clearing first makes a restart replace the previous run's questions instead of appending
        // to them.
        testQAs.clear();
        buildTestQAs();

        this.questionProgress.setMax(testQAs.size());
        this.questionProgress.setProgress(0);

        startTime = System.currentTimeMillis();
        elapsedSeconds = 0;
        currentIndex = 0;
        updateTimeView();
        // Starts the clock. Each tick queues the next one, until the final answer removes it.
        timerHandler.sendEmptyMessageDelayed(TIMER_INTERVAL, 1000);

        showQuestion(0);
        soundPlayer.play(R.raw.select);
    }

    /**
     * Cards lacking English or Chinese text are skipped, and so are cards for which fewer than
     * four options can be found. testQAindex counts only the questions actually added, so their
     * indices stay contiguous.
     */
    private void buildTestQAs() {
        int testQAindex = 0;
        for (CardData cardData : cardDataList) {
            String enText = cardData.getEnText();
            String cnText = cardData.getCnText();
            if (TextUtils.isEmpty(enText) || TextUtils.isEmpty(cnText)) {
                continue;
            }

            TestQA testQA = new TestQA(testQAindex, enText, cnText);

            String enImgUrl = TextUtils.isEmpty(cardData.getImgUrl()) ? cardData.getSmallImgUrl() : cardData.getImgUrl();
            testQA.enImgUrl = CardFileManager.getRemoteUrl(enImgUrl);
            testQA.enVoicePlayUrl = CardFileManager.getVoicePlayPath(cardData.getEnVoiceUrl());

            // 是否是简单单词？包含"'",","," "则为非简单单词
            boolean isSimpleWord = !enText.contains("'") && !enText.contains(",") && !enText.contains(" ") && enText.length() > 2;
            // The letter test is ruled out for words of two letters or fewer and for text with an
            // apostrophe, comma or space. "cat" allows it, while "go" and "ice cream" do not. The
            // previous question's type is also excluded from the draw.
            List<TestType> excludeTypes = new ArrayList<>();
            if (!isSimpleWord) {
                excludeTypes.add(TestType.EN_S_LETTER);
            }
            if (testQAs.size() != 0) {
                excludeTypes.add(testQAs.get(testQAs.size() - 1).getTestType());
            }
            TestType testType = TestType.getRandomType(excludeTypes);
            testQA.testType = testType;

            // The type is drawn before the options are built. If this card is skipped, its type is
            // discarded, and the next card's exclusion still refers to the last question that was
            // added.
            List<CardData> options = buildOptions(cardData);
            if (CollectionUtils.isCollectionEmpty(options) || options.size() < 4) {
                continue;
            }

            // buildOptions always includes the current card, so the id match finds where it landed
            // after this shuffle; rightIndex refers to that order.
            Collections.shuffle(options);
            int rightIndex = -1;
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).getId() == cardData.getId()) {
                    rightIndex = i;
                    break;
                }
            }

            testQA.rightIndex = rightIndex;
            List<String> answers = new ArrayList<>();
            // The answers list holds one string per option, in the same order as rightIndex: image
            // URLs, Chinese texts or English texts, depending on the type. For EN_S_LETTER the
            // list stays empty.
            switch (testType) {
                case EN_S_PIC:
                    for (CardData data : options) {
                        String optionImgUrl = TextUtils.isEmpty(data.getImgUrl()) ? data.getSmallImgUrl() : data.getImgUrl();
                        answers.add(CardFileManager.getRemoteUrl(optionImgUrl));
                    }
                    break;
                case EN_S_CN:
                    for (CardData data : options) {
                        answers.add(data.getCnText());
                    }
                    break;
                case PIC_S_EN:
                    for (CardData data : options) {
                        answers.add(data.getEnText());
                    }
                    break;
                default:
                    break;
            }
            testQA.answers = answers;
            testQAs.add(testQA);
            testQAindex++;
        }

    }

    // 随机挑选与正确答案不重复的卡片，凑满4个选项
    private List<CardData> buildOptions(CardData rightCardData) {
        // Seeding the list with the right card makes the duplicate check reject it, along with any
        // card that shares its English or Chinese text, so no two options carry the same text.
        List<CardData> selectedCds = new ArrayList<>();
        selectedCds.add(rightCardData);

        // Cards are tried in random order, each once, so fewer than four distinct cards give fewer
        // options, which buildTestQAs skips.
        List<CardData> candidates = new ArrayList<>(cardDataList);
        Collections.shuffle(candidates);
        for (CardData cd : candidates) {
            boolean isSame = false;

            for (CardData selectCd : selectedCds) {
                if (cd.getId() == selectCd.getId() || TextUtils.equals(cd.getEnText(), selectCd.getEnText()) || TextUtils.equals(cd.getCnText(), selectCd.getCnText())) {
                    isSame = true;
                    break;
                }
            }
            if (!isSame) {
                selectedCds.add(cd);
            }
            // Stops at four: the right card plus three distractors.
            if (selectedCds.size() >= 4) {
                break;
            }
        }
        Collections.shuffle(selectedCds);
        return selectedCds;
    }

    private void showQuestion(int testIndex) {
        // An index past the end shows nothing.
        if (testIndex < testQAs.size()) {
            qaIndexView.setText("(" + (testIndex + 1) + "/" + testQAs.size() + ")");
            TestQA testQA = testQAs.get(testIndex);

            // Progress counts the question being shown, so the first question shows 1 out of the
            // maximum.
            this.questionProgress.setProgress(testIndex + 1);

            Logger.debug(tag + " Index=" + testIndex + " type=" + testQA.getTestType() + " testQA=" + testQA);
            // All four views are hidden first, so only the one matching this question's type ends
            // up visible.
            this.selectWordPicTest.setVisibility(View.GONE);
            this.selectWordTransTest.setVisibility(View.GONE);
            this.selectEnWordTest.setVisibility(View.GONE);
            this.selectLetterTest.setVisibility(View.GONE);
            switch (testQA.getTestType()) {
                case EN_S_PIC:
                    selectWordPicTest.showTest(testQA, testListener);
                    selectWordPicTest.setVisibility(View.VISIBLE);
                    break;
                case EN_S_CN:
                    selectWordTransTest.showTest(testQA, testListener);
                    selectWordTransTest.setVisibility(View.VISIBLE);
                    break;
                case PIC_S_EN:
                    selectEnWordTest.showTest(testQA, testListener);
                    selectEnWordTest.setVisibility(View.VISIBLE);
                    break;
                case EN_S_LETTER:
                    selectLetterTest.showTest(testQA, testListener);
                    selectLetterTest.setVisibility(View.VISIBLE);
                default:
                    break;
            }
        }
    }

    private void updateTimeView() {
        timeView.setText(CommonUtil.formatSeconds(elapsedSeconds));
    }

    /**
     * Created on the thread that builds the activity, so timer and advance messages run on the
     * main thread, where the views can be updated.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMER_INTERVAL:
                    elapsedSeconds++;
                    updateTimeView();
                    timerHandler.sendEmptyMessageDelayed(TIMER_INTERVAL, 1000);
                    break;
                case TIMER_AUTO_EVALUATE:
                    // currentIndex only advances here, so the index and the question on screen
                    // move together.
                    currentIndex++;
                    showQuestion(currentIndex);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        boolean isSuccess = AdManager.getInstance().showNativeExpressView(activity, adContainer);
        // The ad container collapses when no ad view was shown.
        adContainer.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause; onResume shows the ad again when the screen returns.
        AdManager.getInstance().cleanNativeExpressView(activity);
    }

    protected void playAudio(String url) {
        // The player is recreated if it is missing. Calling stop before setDataSource lets a new
        // clip replace one that is still playing.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(appContext);
        }
        audioPlayer.stop();
        audioPlayer.setDataSource(url);
        audioPlayer.play();
    }

}
