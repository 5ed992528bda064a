package com.talmetor.english.shizi.model.card;

import java.io.Serializable;

/**
 * 识字卡片：名称、拼音、英文，中文和英文音频地址，图片路径（接在图片服务器地址之后）
 */
public class SZCardInfo implements Serializable {
    private String name;
    private String pinyin;
    private String english;
    private String mp3Url1;
    private String mp3Url2;
    private String imgUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public String getMp3Url1() {
        return mp3Url1;
    }

    public void setMp3Url1(String mp3Url1) {
        this.mp3Url1 = mp3Url1;
    }

    public String getMp3Url2() {
        return mp3Url2;
    }

    public void setMp3Url2(String mp3Url2) {
        this.mp3Url2 = mp3Url2;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
