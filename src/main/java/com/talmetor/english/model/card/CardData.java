/*
 * Carries one card's content: a "cn" text and an "en" text, an int id and two image URLs. Each
 * text has its own voice URL. It is a serializable data holder with plain accessors and no checks,
 * so any String field may be null or empty, and the id stays at zero until it is set.
 */
package com.talmetor.english.model.card;

import java.io.Serializable;

public class CardData implements Serializable{




    /**
     * Each text field sits next to the URL of its voice clip, but the setters are independent, so
     * changing one leaves the other untouched.
     */
    private String cnText;
    private String cnVoiceUrl;
    private String enText;
    private String enVoiceUrl;
    /**
     * Stays 0 until setId is called, because int fields default to zero.
     */
    private int id;
    private String imgUrl;
    private String smallImgUrl;

    public String getCnText() {
        return cnText;
    }

    public void setCnText(String cnText) {
        this.cnText = cnText;
    }

    public String getCnVoiceUrl() {
        return cnVoiceUrl;
    }

    public void setCnVoiceUrl(String cnVoiceUrl) {
        this.cnVoiceUrl = cnVoiceUrl;
    }

    public String getEnText() {
        return enText;
    }

    public void setEnText(String enText) {
        this.enText = enText;
    }

    public String getEnVoiceUrl() {
        return enVoiceUrl;
    }

    public void setEnVoiceUrl(String enVoiceUrl) {
        this.enVoiceUrl = enVoiceUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }

    @Override
    public String toString() {
        return "CardData{" +
                "cnText='" + cnText + '\'' +
                ", cnVoiceUrl='" + cnVoiceUrl + '\'' +
                ", enText='" + enText + '\'' +
                ", enVoiceUrl='" + enVoiceUrl + '\'' +
                ", id=" + id +
                ", imgUrl='" + imgUrl + '\'' +
                ", smallImgUrl='" + smallImgUrl + '\'' +
                '}';
    }
}
