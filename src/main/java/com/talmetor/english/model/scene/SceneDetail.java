/*
 * Holds one scene: a background image URL, a guide audio URL and two lists of WordContent, with
 * private fields behind getters and setters.
 */
package com.talmetor.english.model.scene;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance only succeeds if both lists, when non-null, and their
 * WordContent elements are serializable too.
 */
public class SceneDetail implements Serializable {

    private String bgImageUrl;
    private List<WordContent> elseContentList;
    private String guideAudioUrl;
    private List<WordContent> wordContentList;


    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public List<WordContent> getElseContentList() {
        return elseContentList;
    }

    /**
     * The setters keep the list passed in rather than a copy, so later changes to that list show
     * through the getters.
     */
    public void setElseContentList(List<WordContent> elseContentList) {
        this.elseContentList = elseContentList;
    }

    public String getGuideAudioUrl() {
        return guideAudioUrl;
    }

    public void setGuideAudioUrl(String guideAudioUrl) {
        this.guideAudioUrl = guideAudioUrl;
    }

    public List<WordContent> getWordContentList() {
        return wordContentList;
    }

    public void setWordContentList(List<WordContent> wordContentList) {
        this.wordContentList = wordContentList;
    }

    @Override
    public String toString() {
        return "SceneDetail{" +
                "bgImageUrl='" + bgImageUrl + '\'' +
                ", elseContentList=" + elseContentList +
                ", guideAudioUrl='" + guideAudioUrl + '\'' +
                ", wordContentList=" + wordContentList +
                '}';
    }
}
