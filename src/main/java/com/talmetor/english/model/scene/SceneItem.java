package com.talmetor.english.model.scene;

import java.io.Serializable;

/**
 * One scene of a category. The id names its detail file json/&lt;id&gt;.json; the cover path is
 * relative to the scene resource folder. Passed whole to the detail screen.
 */
public class SceneItem implements Serializable {

    private String id;
    private String coverImageUrlFlat;

    public String getId() {
        return id;
    }

    public String getCoverImageUrlFlat() {
        return coverImageUrlFlat;
    }
}
