/*
 * Holds one question and its four options; options 1 and 2 and the answer index can be replaced,
 * while the question and options 3 and 4 can only be read.
 */
package com.talmetor.english.model.yinbiao;

/**
 * One listening question of a pair's quiz: the options and the index of the right one.
 */
public class Practice {

    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    /**
     * Boxed, so an unset answer can be told apart from index 0.
     */
    private Integer answerIndex;

    public String getQuestion() {
        return question;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public int getAnswerIndex() {
        // For example, null gives -1 and 2 gives 2, so callers must treat -1 as no answer.
        return answerIndex == null ? -1 : answerIndex;
    }

    public void setAnswerIndex(Integer answerIndex) {
        this.answerIndex = answerIndex;
    }
}
