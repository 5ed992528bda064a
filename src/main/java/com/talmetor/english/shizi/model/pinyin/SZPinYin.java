/*
 * Holds one pinyin letter's teaching data as plain mutable string fields, with an int id, an
 * animation reference, pronunciation details and up to eight audio file references. There is no
 * validation or derived value, only getters, setters and a toString, and the class implements
 * Serializable so instances can go through standard Java serialization.
 */
package com.talmetor.english.shizi.model.pinyin;

import java.io.Serializable;

/**
 * 汉语拼音对象
 */
public class SZPinYin implements Serializable{
    /**
     * Primitive key that defaults to 0, so an object whose id was never set cannot be told apart
     * from one whose id is 0.
     */
    private int id;
    /**
     * 字母
     */
    private String name;
    /**
     * 解释说明
     */
    private String text;
    /**
     * 动画路径
     */
    private String animation;
    /**
     * 声带音
     */
    private String sdYin;
    /**
     * 声带词
     */
    private String sdWord;
    /**
     * 发音位置
     */
    private String pos;
    /**
     * 发音动作
     */
    private String posAct;
    /**
     * 拼音
     */
    private String py;
    /**
     * 发声
     */
    private String fs;
    /**
     * 关联音频文件1
     */
    private String audio1;
    /**
     * 关联音频文件2
     */
    private String audio2;
    /**
     * 关联音频文件3
     */
    private String audio3;
    /**
     * 关联音频文件4
     */
    private String audio4;
    /**
     * 关联音频文件5
     */
    private String audio5;
    /**
     * 关联音频文件6
     */
    private String audio6;
    /**
     * 关联音频文件7
     */
    private String audio7;
    /**
     * 关联音频文件8
     */
    private String audio8;

    public int getId() {
        return id;
    }

    /**
     * Setters accept any value without checks, including null and empty strings, so code that
     * displays or plays these fields must handle missing values itself.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAnimation() {
        return animation;
    }

    public void setAnimation(String animation) {
        this.animation = animation;
    }

    public String getSdYin() {
        return sdYin;
    }

    public void setSdYin(String sdYin) {
        this.sdYin = sdYin;
    }

    public String getSdWord() {
        return sdWord;
    }

    public void setSdWord(String sdWord) {
        this.sdWord = sdWord;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getPosAct() {
        return posAct;
    }

    public void setPosAct(String posAct) {
        this.posAct = posAct;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getFs() {
        return fs;
    }

    public void setFs(String fs) {
        this.fs = fs;
    }

    /**
     * The eight audio slots are independent of each other; none is required, and any slot that is
     * never set stays null.
     */
    public String getAudio1() {
        return audio1;
    }

    public void setAudio1(String audio1) {
        this.audio1 = audio1;
    }

    public String getAudio2() {
        return audio2;
    }

    public void setAudio2(String audio2) {
        this.audio2 = audio2;
    }

    public String getAudio3() {
        return audio3;
    }

    public void setAudio3(String audio3) {
        this.audio3 = audio3;
    }

    public String getAudio4() {
        return audio4;
    }

    public void setAudio4(String audio4) {
        this.audio4 = audio4;
    }

    public String getAudio5() {
        return audio5;
    }

    public void setAudio5(String audio5) {
        this.audio5 = audio5;
    }

    public String getAudio6() {
        return audio6;
    }

    public void setAudio6(String audio6) {
        this.audio6 = audio6;
    }

    public String getAudio7() {
        return audio7;
    }

    public void setAudio7(String audio7) {
        this.audio7 = audio7;
    }

    public String getAudio8() {
        return audio8;
    }

    public void setAudio8(String audio8) {
        this.audio8 = audio8;
    }

    @Override
    public String toString() {
        // Every field is written in declaration order, with each string value wrapped in single
        // quotes; a null field prints as null inside the quotes, so in logs it looks the same as
        // the text "null".
        return "SZPinYin{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", text='" + text + '\'' +
                ", animation='" + animation + '\'' +
                ", sdYin='" + sdYin + '\'' +
                ", sdWord='" + sdWord + '\'' +
                ", pos='" + pos + '\'' +
                ", posAct='" + posAct + '\'' +
                ", py='" + py + '\'' +
                ", fs='" + fs + '\'' +
                ", audio1='" + audio1 + '\'' +
                ", audio2='" + audio2 + '\'' +
                ", audio3='" + audio3 + '\'' +
                ", audio4='" + audio4 + '\'' +
                ", audio5='" + audio5 + '\'' +
                ", audio6='" + audio6 + '\'' +
                ", audio7='" + audio7 + '\'' +
                ", audio8='" + audio8 + '\'' +
                '}';
    }

}
