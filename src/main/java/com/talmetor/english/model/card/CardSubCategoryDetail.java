package com.talmetor.english.model.card;

import java.util.List;

/**
 * The cards of one subcategory, as read from its JSON file.
 */
public class CardSubCategoryDetail {

    private List<CardData> datas;

    public List<CardData> getDatas() {
        return datas;
    }
}
