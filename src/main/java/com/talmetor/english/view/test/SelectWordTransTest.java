/*
 * A word-to-translation quiz with the same flow as the picture quiz, but it offers four text
 * translations and marks the tapped answer by replacing that layout's own background. showTest
 * must run first, because it stores the TestQA and the listener used by replay and answer taps. It
 * resets all four backgrounds to the normal drawable and makes the layouts clickable again. A tap
 * reports the result through onAnswer and then turns off clickability on all four answer layouts.
 */
package com.talmetor.english.view.test;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.util.NumberUtils;
import com.talmetor.english.R;
import com.talmetor.english.security.crypto.EncryptedImageLoader;
import com.talmetor.english.model.local.TestQA;
import com.brinotia.base.inject.OnClick;

import java.util.List;

/**
 * 看词选翻译题
 */
public class SelectWordTransTest extends RelativeLayout {
	private final static String TAG = SelectWordTransTest.class.getSimpleName();

	private Context context;

	// 题目提问
	@ViewId(R.id.tv_question)
	TextView questionText;
	@ViewId(R.id.btn_play)
	Button playButton;

	// 题目提问
	@ViewId(R.id.rl_question)
	RelativeLayout questionLayout;

	// 答案1
	@ViewId(R.id.tv_answer1)
	TextView answer1Text;
	@ViewId(R.id.rl_answer1)
	RelativeLayout answer1Layout;

	// 答案2
	@ViewId(R.id.tv_answer2)
	TextView answer2Text;
	@ViewId(R.id.rl_answer2)
	RelativeLayout answer2Layout;

	// 答案3
	@ViewId(R.id.tv_answer3)
	TextView answer3Text;
	@ViewId(R.id.rl_answer3)
	RelativeLayout answer3Layout;

	// 答案4
	@ViewId(R.id.tv_answer4)
	TextView answer4Text;
	@ViewId(R.id.rl_answer4)
	RelativeLayout answer4Layout;

	/**
	 * Both stay null until showTest, so playVoice and showResult need it to have run.
	 */
	private TestQA testQA;
	private AnswerListener callback;

	public SelectWordTransTest(Context context) {
		super(context);
		initView(context);
	}

	public SelectWordTransTest(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SelectWordTransTest(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * The layout is attached to this view, and the annotated fields are filled before any showTest
	 * call touches them.
	 */
	private void initView(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.test_select_trans, this, true);
		ViewInjector.bindView(this, view);
	}


	public void showTest(TestQA testQA, AnswerListener callback) {
		this.testQA = testQA;
		this.callback = callback;

		// Playback is requested first, so a null callback fails before the word or answers are
		// set.
		playVoice(); // 1.播放音频

		questionText.setText(testQA.getWord()); // 2.原文

		// At least four entries are needed. Index 0 to 3 fills answers 1 to 4 and matches the
		// index that showResult checks.
		List<String> answers = testQA.getAnswers();

		answer1Text.setText(answers.get(0));
		answer2Text.setText(answers.get(1));
		answer3Text.setText(answers.get(2));
		answer4Text.setText(answers.get(3));

		answer1Layout.setClickable(true);
		answer2Layout.setClickable(true);
		answer3Layout.setClickable(true);
		answer4Layout.setClickable(true);

		// Needed because showResult replaces the tapped layout's background with a right or wrong
		// drawable, which would otherwise carry over to the next question.
		EncryptedImageLoader.setBackgroundFromResource(answer1Layout, R.drawable.ic_test_word_normal);
		EncryptedImageLoader.setBackgroundFromResource(answer2Layout, R.drawable.ic_test_word_normal);
		EncryptedImageLoader.setBackgroundFromResource(answer3Layout, R.drawable.ic_test_word_normal);
		EncryptedImageLoader.setBackgroundFromResource(answer4Layout, R.drawable.ic_test_word_normal);

		// One value is drawn and passed to all four calls, and the four layouts animate together.
		int appearAnimationIndex = NumberUtils.randomInt(0, 4);
		playAlphaAnimation(answer1Layout, appearAnimationIndex);
		playAlphaAnimation(answer2Layout, appearAnimationIndex);
		playAlphaAnimation(answer3Layout, appearAnimationIndex);
		playAlphaAnimation(answer4Layout, appearAnimationIndex);
	}

	/**
	 * Giving the alpha start value explicitly makes the layout begin fully transparent even when
	 * it is already visible, then reach opaque after 1000 ms.
	 */
	private void playAlphaAnimation(View view, int appearAnimationIndex) {
		ViewAnimator.animate(view).duration(1000).alpha(0.0f, 1.0f).start();
	}

	/**
	 * Taps on rl_question reach the default branch and do nothing.
	 */
	@OnClick({R.id.rl_question, R.id.btn_play, R.id.rl_answer1, R.id.rl_answer2, R.id.rl_answer3, R.id.rl_answer4})
	public void onAnswerClick(View view) {
		switch (view.getId()) {
			case R.id.btn_play:
				playVoice();
				break;
			case R.id.rl_answer1:
				// The tapped layout itself is passed as the target, so the result drawable
				// replaces its background.
				showResult(0, view);
				break;
			case R.id.rl_answer2:
				showResult(1, view);
				break;
			case R.id.rl_answer3:
				showResult(2, view);
				break;
			case R.id.rl_answer4:
				showResult(3, view);
				break;
			default:
				break;
		}
	}

	/**
	 * For example, tapping rl_answer2 passes index 1, which is correct only when getRightIndex()
	 * returns 1. The other layouts keep the normal background.
	 */
	private void showResult(int answerIndex, View targetView) {
		boolean answerResult = answerIndex == testQA.getRightIndex();
		callback.onAnswer(answerResult);
		if (answerResult) {
			EncryptedImageLoader.setBackgroundFromResource(targetView, R.drawable.ic_test_word_right);
		} else {
			EncryptedImageLoader.setBackgroundFromResource(targetView, R.drawable.ic_test_word_wrong);
		}
		answer1Layout.setClickable(false);
		answer2Layout.setClickable(false);
		answer3Layout.setClickable(false);
		answer4Layout.setClickable(false);
	}

	/**
	 * Depends on showTest having set testQA and callback.
	 */
	private void playVoice() {
		callback.onPlayVoice(testQA.getEnVoicePlayUrl());
	}
}
