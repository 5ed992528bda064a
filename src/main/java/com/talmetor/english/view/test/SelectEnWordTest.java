/*
 * A compound view for a picture quiz: it shows the word's image with four answer texts, and one
 * tap reports right or wrong to an AnswerListener. The constructors inflate test_select_enword
 * into this layout and bind the annotated fields. showTest fills and resets the four slots and
 * scales them in. onAnswerClick maps the tapped slot to an index from 0 to 3, and checkAnswer
 * compares it with the question's right index, marks the slot and locks all slots until the next
 * showTest.
 */
package com.talmetor.english.view.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.List;

    public class SelectEnWordTest extends RelativeLayout {

        private static final String TAG = SelectEnWordTest.class.getSimpleName();

        @ViewId(R.id.iv_question)
        ImageView questionImage;

        @ViewId(R.id.rl_question)
        RelativeLayout questionLayout;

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
         * question and listener are set by showTest and later read by checkAnswer and playVoice.
         */
        private Context context;

        private TestQA question;

        private AnswerListener listener;

        public SelectEnWordTest(Context context) {
            super(context);
            init(context);
        }

        public SelectEnWordTest(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public SelectEnWordTest(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        /**
         * attachToRoot is true, so the inflated views become children of this view and
         * ViewInjector binds them from it.
         */
        private void init(Context context) {

            this.context = context;
            View view = LayoutInflater.from(context).inflate(R.layout.test_select_enword, this, true);
            ViewInjector.bindView(this, view);

        }

        /**
         * Needs at least four answers; entries 0 to 3 go into the four slots in order, so the
         * question's right index refers to the same positions. Resetting backgrounds and
         * clickability lets the view be reused after an earlier answer locked it.
         */
        public void showTest(TestQA question, AnswerListener listener) {
            this.question = question;
            this.listener = listener;
            DisplayImageOptions options = DisplayOptions
                    .roundedOptionsFull(false, true, 8, 0, Bitmap.Config.ARGB_8888);

            ImageLoader.getInstance().displayImage(question.getEnImgUrl(),
                    questionImage, options);

            List<String> answers = question.getAnswers();
            answer1Text.setText(answers.get(0));
            answer2Text.setText(answers.get(1));
            answer3Text.setText(answers.get(2));
            answer4Text.setText(answers.get(3));

            EncryptedImageLoader.setBackgroundFromResource(answer1Layout, R.drawable.ic_test_word_normal);
            EncryptedImageLoader.setBackgroundFromResource(answer2Layout, R.drawable.ic_test_word_normal);
            EncryptedImageLoader.setBackgroundFromResource(answer3Layout, R.drawable.ic_test_word_normal);
            EncryptedImageLoader.setBackgroundFromResource(answer4Layout, R.drawable.ic_test_word_normal);

            answer1Layout.setClickable(true);
            answer2Layout.setClickable(true);
            answer3Layout.setClickable(true);
            answer4Layout.setClickable(true);

            int index = NumberUtils.randomInt(0, 4);

            playAnimation(answer1Layout, index);
            playAnimation(answer2Layout, index);
            playAnimation(answer3Layout, index);
            playAnimation(answer4Layout, index);

        }


        /**
         * Grows the view from zero to full size over one second.
         */
        private void playAnimation(View view, int index) {
            ViewAnimator.animate(view)
                    .duration(1000L)
                    .scale(0f, 1f)
                    .start();

        }

        /**
         * Bound by ViewInjector to the four answer layouts; tapping slot n checks index n - 1,
         * e.g. rl_answer3 checks index 2.
         */
        @OnClick({R.id.rl_answer1, R.id.rl_answer2, R.id.rl_answer3, R.id.rl_answer4})
        public void onAnswerClick(View view) {
            switch (view.getId()) {
                case R.id.rl_answer1:
                    checkAnswer(0, view);
                    break;
                case R.id.rl_answer2:
                    checkAnswer(1, view);
                    break;
                case R.id.rl_answer3:
                    checkAnswer(2, view);
                    break;
                case R.id.rl_answer4:
                    checkAnswer(3, view);
                    break;
                    default:
            }

        }

        /**
         * Needs showTest to have set question and listener. The listener hears the result before the
         * tapped slot is marked.
         */
        private void checkAnswer(int answerIndex, View view) {
            // Example: with right index 2, tapping rl_answer3 gives true and tapping rl_answer1
            // gives false.
            boolean is_right = answerIndex == question.getRightIndex();

            listener.onAnswer(is_right);

            if (is_right) {
                EncryptedImageLoader.setBackgroundFromResource(view, R.drawable.ic_test_word_right);
            } else {

                EncryptedImageLoader.setBackgroundFromResource(view, R.drawable.ic_test_word_wrong);

            }

            // Once unclickable, the slots ignore taps, so only the first answer per question
            // counts.
            answer1Layout.setClickable(false);
            answer2Layout.setClickable(false);
            answer3Layout.setClickable(false);
            answer4Layout.setClickable(false);

        }

        /**
         * Passes the question's voice URL to the listener, which does the playing.
         */
        private void playVoice() {
            listener.onPlayVoice(question.getEnVoicePlayUrl());
        }
    }
