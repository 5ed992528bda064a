/*
 * Plain record of one test result, with public fields plus matching getters and setters and a
 * toString that prints all seven fields.
 */
package com.talmetor.english.model.huiben;

public class HuiBenStudyTest {

    /**
     * Fields are public as well as exposed through accessors, so code may write them either way;
     * setters store any value as given, with no range check.
     */
    public int id;

    public String levelId;

    public String bookId;

    public int studyPos;

    public int total;

    public int testScore;

    /**
     * Kept as long, unlike the int fields, so values beyond the int range fit.
     */
    public long testTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLevelId() {
        return levelId;
    }

    public void setLevelId(String levelId) {
        this.levelId = levelId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getStudyPos() {
        return studyPos;
    }

    public void setStudyPos(int studyPos) {
        this.studyPos = studyPos;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTestScore() {
        return testScore;
    }

    public void setTestScore(int testScore) {
        this.testScore = testScore;
    }

    public long getTestTime() {
        return testTime;
    }

    public void setTestTime(long testTime) {
        this.testTime = testTime;
    }

    /**
     * toString quotes the two String fields and prints null ones as the text null.
     */
    @Override
    public String toString() {
        return "HuiBenStudyTest{" +
                "id=" + id +
                ", levelId='" + levelId + '\'' +
                ", bookId='" + bookId + '\'' +
                ", studyPos=" + studyPos +
                ", total=" + total +
                ", testScore=" + testScore +
                ", testTime=" + testTime +
                '}';
    }
}
