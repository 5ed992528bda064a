/*
 * A compound view for a missing-letter quiz: it shows the word's picture and the word with one
 * random letter replaced by an underscore, and offers that letter among four choices. showTest
 * plays the voice, builds and shuffles the choices, and writes the choices and the right index
 * back into the TestQA. It then resets the slots and pulses them. onAnswerClick replays the voice
 * or checks a choice; checkAnswer reports the result to the AnswerListener, draws a mark in the
 * matching state image and locks all choices until the next showTest.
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
import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.util.NumberUtils;
import com.brinotia.base.util.image.DisplayOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmetor.english.R;
import com.talmetor.english.model.local.TestQA;
import com.talmetor.english.security.crypto.EncryptedImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectLetterTest extends RelativeLayout {

        private static final String TAG = SelectLetterTest.class.getSimpleName();

        @ViewId(R.id.iv_question)
        ImageView questionImage;

        @ViewId(R.id.rl_question)
        RelativeLayout questionLayout;

        @ViewId(R.id.tv_question)
        TextView questionText;

        @ViewId(R.id.btn_play)
        Button playButton;

        @ViewId(R.id.tv_answer1)
        TextView answer1Text;

        @ViewId(R.id.rl_answer1)
        RelativeLayout answer1Layout;

        @ViewId(R.id.tv_answer2)
        TextView answer2Text;

        @ViewId(R.id.rl_answer2)
        RelativeLayout answer2Layout;

        @ViewId(R.id.tv_answer3)
        TextView answer3Text;

        @ViewId(R.id.rl_answer3)
        RelativeLayout answer3Layout;

        @ViewId(R.id.tv_answer4)
        TextView answer4Text;

        @ViewId(R.id.rl_answer4)
        RelativeLayout answer4Layout;

        /**
         * The state images hold the right or wrong mark for each slot; showTest clears them.
         */
        @ViewId(R.id.iv_state1)
        ImageView state1Image;

        @ViewId(R.id.iv_state2)
        ImageView state2Image;

        @ViewId(R.id.iv_state3)
        ImageView state3Image;

        @ViewId(R.id.iv_state4)
        ImageView state4Image;

        private Context context;

        private TestQA question;

        private AnswerListener listener;

        /**
         * Pool for the three wrong choices. It holds only lower-case letters, so a hidden
         * character outside it can never be matched by a wrong choice.
         */
        private final String[] LETTERS = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n",
                "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};

        public SelectLetterTest(Context context) {
            super(context);
            init(context);
        }

        public SelectLetterTest(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public SelectLetterTest(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {

            this.context = context;
            View view = LayoutInflater.from(context).inflate(R.layout.test_select_letter, this, true);
            ViewInjector.bindView(this, view);

        }

        /**
         * listener has to be stored before playVoice, which uses it straight away.
         */
        public void showTest(TestQA question, AnswerListener listener) {
            this.question = question;
            this.listener = listener;

            // A background resource of 0 removes the mark left by the previous answer.
            state1Image.setBackgroundResource(0);
            state2Image.setBackgroundResource(0);
            state3Image.setBackgroundResource(0);
            state4Image.setBackgroundResource(0);

            playVoice();

            DisplayImageOptions options = DisplayOptions
                    .roundedOptionsFull(false, true, 8, 0, Bitmap.Config.ARGB_8888);

            ImageLoader.getInstance().displayImage(question.getEnImgUrl(),
                    questionImage, options);

            // hide one random letter of the word; it becomes the right answer
            String word = question.getWord();
            // Example: for "cat" with letterIndex 1, the answer is "a" and the shown text is
            // "c_t".
            int letterIndex = NumberUtils.randomInt(0, word.length());
            String answer = word.substring(letterIndex, letterIndex + 1);

            String show = "";

            for (int i = 0; i < word.length(); i++) {
                if (i == letterIndex) {
                    show += "_";
                } else {
                    show += word.charAt(i);
                }
            }
            questionText.setText(show);

            // The right letter goes in first, and distinct random letters are added until there
            // are four. contains compares strings, so no wrong choice equals the answer or another
            // choice. For "apple" with the first "p" hidden, the choices could be p, k, e, w.
            List<String> answers = new ArrayList<>();
            answers.add(answer);

            while(answers.size() < 4) {
                String letter = LETTERS[NumberUtils.randomInt(0, LETTERS.length)];
                if (!answers.contains(letter)) {
                    answers.add(letter);
                }
            }

            // After the shuffle, indexOf finds the single copy of the answer. Writing the list and
            // the index into the question is what checkAnswer later compares against.
            Collections.shuffle(answers);

            question.setAnswers(answers);
            question.setRightIndex(answers.indexOf(answer));

            answer1Text.setText(answers.get(0));
            answer2Text.setText(answers.get(1));
            answer3Text.setText(answers.get(2));
            answer4Text.setText(answers.get(3));

            answer1Layout.setClickable(true);
            answer2Layout.setClickable(true);
            answer3Layout.setClickable(true);
            answer4Layout.setClickable(true);

            EncryptedImageLoader.setBackgroundFromResource(answer1Layout, R.drawable.ic_test_letter_normal);
            EncryptedImageLoader.setBackgroundFromResource(answer2Layout, R.drawable.ic_test_letter_normal);
            EncryptedImageLoader.setBackgroundFromResource(answer3Layout, R.drawable.ic_test_letter_normal);
            EncryptedImageLoader.setBackgroundFromResource(answer4Layout, R.drawable.ic_test_letter_normal);

            int index = NumberUtils.randomInt(0, 4);

            playAnimation(answer1Layout, index);
            playAnimation(answer2Layout, index);
            playAnimation(answer3Layout, index);
            playAnimation(answer4Layout, index);

        }

        /**
         * Runs a one-second pulse on the slot.
         */
        private void playAnimation(View view, int index) {

            ViewAnimator.animate(view).duration(1000L).pulse().start();
        }

        /**
         * rl_question is bound here but matches no case, so tapping the picture does nothing.
         * btn_play replays the voice, and each answer slot passes its own state image to receive
         * the mark.
         */
        @OnClick({R.id.rl_question, R.id.btn_play, R.id.rl_answer1, R.id.rl_answer2, R.id.rl_answer3, R.id.rl_answer4})
        public void onAnswerClick(View view) {
            switch (view.getId()) {
                case R.id.btn_play:
                    playVoice();
                    break;
                case R.id.rl_answer1:
                    checkAnswer(0, state1Image);
                    break;
                case R.id.rl_answer2:
                    checkAnswer(1, state2Image);
                    break;
                case R.id.rl_answer3:
                    checkAnswer(2, state3Image);
                    break;
                case R.id.rl_answer4:
                    checkAnswer(3, state4Image);
                    break;

            }

        }

        /**
         * Needs showTest to have set question and listener; the result is reported before the mark is
         * drawn.
         */
        private void checkAnswer(int answerIndex, View view) {
            // Example: with choices [k, a, w, e] the right index is 1, so only rl_answer2 reports
            // true.
            boolean is_right = answerIndex == question.getRightIndex();
            listener.onAnswer(is_right);

            if (is_right) {
                EncryptedImageLoader.setBackgroundFromResource(view, R.drawable.ic_test_letter_right);
            } else {
                EncryptedImageLoader.setBackgroundFromResource(view, R.drawable.ic_test_letter_wrong);

            }

            // Unclickable slots ignore taps, so only the first choice per question counts, while
            // btn_play stays active.
            answer1Layout.setClickable(false);
            answer2Layout.setClickable(false);
            answer3Layout.setClickable(false);
            answer4Layout.setClickable(false);

        }

        /**
         * The voice URL comes from the question, and the listener plays it.
         */
        private void playVoice() {
            listener.onPlayVoice(question.getEnVoicePlayUrl());
        }
    }
