/*
 * Interface for quiz views to ask for a word's voice to be played and to report whether a tapped
 * answer was right.
 */
package com.talmetor.english.view.test;

public interface AnswerListener {
    void onPlayVoice(String url);

    void onAnswer(boolean correct);
}
