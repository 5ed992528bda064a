package com.talmetor.english.model.huiben;

/**
 * One page of a book's bookContent.json: picture, English text, its translation and its voice.
 */
public class HuibenPage {

    private String id;
    private String img;
    private String text;
    private String ctext;
    private String voice;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getText() {
        return text;
    }

    public String getCtext() {
        return ctext;
    }

    public String getVoice() {
        return voice;
    }
}
