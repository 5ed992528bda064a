package com.talmetor.english.shizi.model.story;

import java.io.Serializable;

/**
 * 宝宝故事：标题、封面、音频地址、大小和分类标签
 */
public class SZStory implements Serializable {
    private String title;
    private String imgUrl;
    private String audioUrl;
    private String size;
    private String tag;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getSize() {
        return size;
    }

    public String getTag() {
        return tag;
    }
}
