/*
 * Holds one test question: the shown word and its Chinese text, a test type, answer options with
 * the index of the right one, whether the user answered correctly, and optional voice and image
 * URLs.
 */
package com.talmetor.english.model.local;

import com.talmetor.english.model.enums.TestType;

import java.util.List;

public class TestQA {

    /**
     * Set only through the constructor or setQaIndex; nothing here keeps indexes unique across
     * questions.
     */
    public int qaIndex;

    public TestType testType;
    /**
     * 当前显示的单词
     */
    public String word;

    /**
     * 中文显示
     * 翻译的中文
     */
    public String cnWord;

    /**
     * 选项
     */
    public List<String> answers;

    /**
     * 选择的索引
     */
    public int rightIndex;


    /**
     * isUserRight has no getter or setter, so callers read and write the field directly; it starts
     * false for every new question.
     */
    public boolean isUserRight = false;
    /**
     * 声音播放
     */
    public String enVoicePlayUrl;

    /**
     * 图片显示
     */
    public String enImgUrl;


    /**
     * Sets only the index and both words; testType, answers and both URLs stay null and rightIndex
     * stays 0 until their setters run.
     */
    public TestQA(int qaIndex, String word, String cnWord) {
        this.qaIndex = qaIndex;
        this.word = word;
        this.cnWord = cnWord;
    }

    public int getQaIndex() {
        return qaIndex;
    }

    public void setQaIndex(int qaIndex) {
        this.qaIndex = qaIndex;
    }

    public TestType getTestType() {
        return testType;
    }

    public void setTestType(TestType testType) {
        this.testType = testType;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getCnWord() {
        return cnWord;
    }

    public void setCnWord(String cnWord) {
        this.cnWord = cnWord;
    }

    public List<String> getAnswers() {
        return answers;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    /**
     * No check ties this to the size of answers, so a value outside the list is stored as given.
     */
    public void setRightIndex(int rightIndex) {
        this.rightIndex = rightIndex;
    }

    public String getEnImgUrl() {
        return enImgUrl;
    }

    public void setEnImgUrl(String enImgUrl) {
        this.enImgUrl = enImgUrl;
    }

    public String getEnVoicePlayUrl() {
        return enVoicePlayUrl;
    }

    public void setEnVoicePlayUrl(String enVoicePlayUrl) {
        this.enVoicePlayUrl = enVoicePlayUrl;
    }

    @Override
    public String toString() {
        return "TestQA{" +
                "qaIndex=" + qaIndex +
                ", testType=" + testType +
                ", word='" + word + '\'' +
                ", cnWord='" + cnWord + '\'' +
                ", answers=" + answers +
                ", rightIndex=" + rightIndex +
                ", enVoicePlayUrl='" + enVoicePlayUrl + '\'' +
                ", enImgUrl='" + enImgUrl + '\'' +
                '}';
    }
}
