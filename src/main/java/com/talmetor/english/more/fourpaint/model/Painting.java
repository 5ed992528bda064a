/*
 * Holds a painting's steps in a list: add appends each Picture in order, and get and count read
 * them back by index. get throws for an index outside 0 to count − 1. The icon path is derived
 * from the sound path.
 */
package com.talmetor.english.more.fourpaint.model;

import com.talmetor.english.more.fourpaint.util.PaintingItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A painting and its steps, in order. Its files lie in paint/&lt;category&gt;/&lt;code&gt;/: the
 * sound &lt;code&gt;.mp3 and the icon &lt;code&gt;.png beside it.
 */
public class Painting implements PaintingItem, Serializable {
    private final String name;
    private final String codeName;
    private final String soundPath;
    private final List<Picture> pictures = new ArrayList<>();

    public Painting(String name, String codeName, String soundPath) {
        this.name = name;
        this.codeName = codeName;
        this.soundPath = soundPath;
    }

    public void add(Picture picture) {
        pictures.add(picture);
    }

    public Picture get(int position) {
        return pictures.get(position);
    }

    public int count() {
        return pictures.size();
    }

    @Override
    public String getName() {
        return name;
    }

    public String getCodeName() {
        return codeName;
    }

    @Override
    public String getIcon() {
        // Replaces the extension after the last dot with .png, for example paint/c/x/x.mp3 gives
        // paint/c/x/x.png; a sound path with no dot makes substring throw.
        return soundPath.substring(0, soundPath.lastIndexOf('.')) + ".png";
    }

    @Override
    public String getSoundPath() {
        return soundPath;
    }
}
