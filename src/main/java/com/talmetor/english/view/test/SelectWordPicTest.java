/*
 * A word-to-picture quiz: it shows and plays a word, loads four candidate images by URL, and marks
 * the tapped one right or wrong. showTest must run before any tap or replay, because it stores the
 * TestQA and listener that playVoice and showResult read. A tap calls onAnswer, draws a mark in
 * that answer's state image, and turns off clickability on all four answer layouts. The next
 * showTest clears the marks and makes the layouts clickable again. Every constructor inflates the
 * layout and binds the annotated view fields.
 */
package com.talmetor.english.view.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.inject.OnClick;
import com.brinotia.base.util.NumberUtils;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.image.DisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmetor.english.R;
import com.talmetor.english.model.local.TestQA;
import com.talmetor.english.security.crypto.EncryptedImageLoader;

import java.util.List;

/**
 * 看词选图题
 */
public class SelectWordPicTest extends RelativeLayout {
    /**
     * Prefix for the debug log line written in showTest.
     */
    private final static String TAG = SelectWordPicTest.class.getSimpleName();

    private Context context;
    
    // 题目提问
    @ViewId(R.id.tv_question) TextView questionText;
    @ViewId(R.id.btn_play) Button playButton;

    // 题目提问
    @ViewId(R.id.rl_question) RelativeLayout questionLayout;

    // 答案1
    @ViewId(R.id.iv_answer1)
    ImageView answer1Image;
    @ViewId(R.id.rl_answer1)
    RelativeLayout answer1Layout;

    // 答案2
    @ViewId(R.id.iv_answer2)
    ImageView answer2Image;
    @ViewId(R.id.rl_answer2)
    RelativeLayout answer2Layout;

    // 答案3
    @ViewId(R.id.iv_answer3)
    ImageView answer3Image;
    @ViewId(R.id.rl_answer3)
    RelativeLayout answer3Layout;

    // 答案4
    @ViewId(R.id.iv_answer4)
    ImageView answer4Image;
    @ViewId(R.id.rl_answer4)
    RelativeLayout answer4Layout;

    /**
     * Overlay images for answers 1 to 4. showTest clears them, and showResult sets only the one
     * for the tapped answer.
     */
    @ViewId(R.id.iv_state1) ImageView state1Image;
    @ViewId(R.id.iv_state2) ImageView state2Image;
    @ViewId(R.id.iv_state3) ImageView state3Image;
    @ViewId(R.id.iv_state4) ImageView state4Image;

    /**
     * Both stay null until showTest, so a replay or answer tap before then throws
     * NullPointerException.
     */
    private TestQA testQA;
    private AnswerListener callback;

    public SelectWordPicTest(Context context) {
        super(context);
        initView(context);
    }

    public SelectWordPicTest(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectWordPicTest(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.test_select_pic, this, true);
        ViewInjector.bindView(this, view);
    }


    public void showTest(TestQA testQA, AnswerListener callback) {
        this.testQA = testQA;
        this.callback = callback;

        // Resource 0 removes the right/wrong mark left over from the previous question.
        state1Image.setBackgroundResource(0);
        state2Image.setBackgroundResource(0);
        state3Image.setBackgroundResource(0);
        state4Image.setBackgroundResource(0);

        Logger.debug(TAG + " testQA=" + testQA);
        // Asks the listener for playback before the word is shown, so a null callback fails here
        // before anything on screen changes.
        playVoice(); // 1.播放音频

        questionText.setText(testQA.getWord()); // 2.原文

        // A single set of rounded display options is shared by all four answer images.
        DisplayImageOptions options = DisplayOptions
                .roundedOptionsFull(false, true, 12, 0, Bitmap.Config.ARGB_8888);

        // The list needs at least four entries. Entries 0 to 3 fill answers 1 to 4 and match the
        // indexes that showResult compares. A shorter list throws IndexOutOfBoundsException.
        List<String> answers = testQA.getAnswers();
        // 加载答案图片

        ImageLoader.getInstance().displayImage(answers.get(0), answer1Image, options);
        ImageLoader.getInstance().displayImage(answers.get(1), answer2Image, options);
        ImageLoader.getInstance().displayImage(answers.get(2), answer3Image, options);
        ImageLoader.getInstance().displayImage(answers.get(3), answer4Image, options);

        // Undoes the setClickable(false) calls from the previous question's showResult.
        answer1Layout.setClickable(true);
        answer2Layout.setClickable(true);
        answer3Layout.setClickable(true);
        answer4Layout.setClickable(true);
        // One value is drawn and passed to all four calls, and each layout fades in over 1000 ms.
        int appearAnimationIndex = NumberUtils.randomInt(0, 4);
        playAppearAnimation(answer1Layout, appearAnimationIndex);
        playAppearAnimation(answer2Layout, appearAnimationIndex);
        playAppearAnimation(answer3Layout, appearAnimationIndex);
        playAppearAnimation(answer4Layout, appearAnimationIndex);
    }

    private void playAppearAnimation(View view, int appearAnimationIndex) {
        ViewAnimator.animate(view).duration(1000).fadeIn().start();
    }

    /**
     * rl_question is bound but falls to the default branch, so tapping it does nothing. btn_play
     * replays the voice and is never made unclickable.
     */
    @OnClick({R.id.rl_question, R.id.btn_play, R.id.rl_answer1, R.id.rl_answer2, R.id.rl_answer3, R.id.rl_answer4})
    public void onAnswerClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play:
                playVoice();
            break;
            case R.id.rl_answer1:
                showResult(0, state1Image);
            break;
            case R.id.rl_answer2:
                showResult(1, state2Image);
            break;
            case R.id.rl_answer3:
                showResult(2, state3Image);
            break;
            case R.id.rl_answer4:
                showResult(3, state4Image);
            break;
            default:
            break;
        }
    }

    /**
     * Compares the zero-based answer index with getRightIndex. For example, tapping rl_answer3
     * passes 2, which counts as correct only if getRightIndex() returns 2. The listener is told
     * the result before the mark is drawn.
     */
    private void showResult(int answerIndex, View targetView) {
        boolean answerResult = answerIndex == testQA.getRightIndex();
        callback.onAnswer(answerResult);
        if (answerResult) {
            EncryptedImageLoader.setBackgroundFromResource(targetView, R.drawable.ic_test_pic_right);
        } else {
            EncryptedImageLoader.setBackgroundFromResource(targetView, R.drawable.ic_test_pic_wrong);
        }
        // The play button is left clickable, so only the answers are locked after the first tap.
        answer1Layout.setClickable(false);
        answer2Layout.setClickable(false);
        answer3Layout.setClickable(false);
        answer4Layout.setClickable(false);
    }

    /**
     * Needs showTest to have run first, because testQA and callback stay null until then.
     */
    private void playVoice() {
        callback.onPlayVoice(testQA.getEnVoicePlayUrl());
    }
}
