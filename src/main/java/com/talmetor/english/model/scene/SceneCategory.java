package com.talmetor.english.model.scene;

import java.util.List;

/**
 * One row of the scene list: a titled group of scenes, read from json/sceneCategory.json.
 */
public class SceneCategory {

    private String title;
    private List<SceneItem> sceneList;

    public String getTitle() {
        return title;
    }

    public List<SceneItem> getSceneList() {
        return sceneList;
    }
}
