package com.talmetor.english.more.fourpaint.model;

import com.talmetor.english.more.fourpaint.util.PaintingItem;

import java.io.Serializable;

/**
 * A painting category of assets paint/categories.xml. Its files lie in paint/&lt;code&gt;/: the
 * icon &lt;code&gt;.png (named relative to paint/) and the sound &lt;code&gt;.mp3 (named from the
 * assets root).
 */
public class PaintingCategory implements PaintingItem, Serializable {
    private final String name;
    private final String codeName;
    private final String backgroundColor;

    public PaintingCategory(String name, String codeName, String backgroundColor) {
        this.name = name;
        this.codeName = codeName;
        this.backgroundColor = backgroundColor;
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
        return codeName + "/" + codeName + ".png";
    }

    @Override
    public String getSoundPath() {
        return "paint/" + codeName + "/" + codeName + ".mp3";
    }
}
