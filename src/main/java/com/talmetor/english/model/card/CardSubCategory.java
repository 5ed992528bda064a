package com.talmetor.english.model.card;

import java.io.Serializable;

/**
 * One subcategory of a card level (an element of CardCategory.typeList). isStudy and testScore are
 * filled from the saved study records, not from the JSON.
 */
public class CardSubCategory implements Serializable {

    private int id;
    private String name;
    private String imgUrl;

    public boolean isStudy;
    public int testScore;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
