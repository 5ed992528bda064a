/*
 * Immutable step of a painting: all four values are fixed by the constructor and only read back
 * through getters.
 */
package com.talmetor.english.more.fourpaint.model;

import java.io.Serializable;

/**
 * One step of a painting: its number, picture and sound (asset paths) and its instruction.
 */
public class Picture implements Serializable {
    /**
     * Stored as given; nothing here checks it against the step's index in its Painting.
     */
    private final int order;
    private final String imagePath;
    private final String content;
    private final String soundPath;

    public Picture(int order, String imagePath, String content, String soundPath) {
        this.order = order;
        this.imagePath = imagePath;
        this.content = content;
        this.soundPath = soundPath;
    }

    public int getOrder() {
        return order;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getContent() {
        return content;
    }

    public String getSoundPath() {
        return soundPath;
    }
}
