/*
 * Groups a level title with its list of CardSubCategory entries in a serializable holder.
 */
package com.talmetor.english.model.card;

import java.io.Serializable;
import java.util.List;

public class CardCategory implements Serializable{


    private String levelTitle;
    /**
     * May be null, and toString then prints null; otherwise toString prints each element through
     * that element's own toString.
     */
    private List<CardSubCategory> typeList;

    public String getLevelTitle() {
        return levelTitle;
    }

    public void setLevelTitle(String levelTitle) {
        this.levelTitle = levelTitle;
    }

    public List<CardSubCategory> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<CardSubCategory> typeList) {
        this.typeList = typeList;
    }

    @Override
    public String toString() {
        return "CardCategory{" +
                "levelTitle='" + levelTitle + '\'' +
                ", typeList=" + typeList +
                '}';
    }
}
