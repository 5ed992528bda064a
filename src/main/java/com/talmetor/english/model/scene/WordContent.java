package com.talmetor.english.model.scene;

import java.io.Serializable;

/**
 * A picture placed on a scene, in the 640 x 360 design space. A word picture also carries its
 * word, its meaning and the relative path of its sound, which the word dialog shows and plays.
 */
public class WordContent implements Serializable {

    private int left;
    private int top;
    private int width;
    private int height;
    private String imageUrl;
    private String word;
    private String translation;
    private String mp3Url;

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getWord() {
        return word;
    }

    public String getTranslation() {
        return translation;
    }

    public String getMp3Url() {
        return mp3Url;
    }
}
