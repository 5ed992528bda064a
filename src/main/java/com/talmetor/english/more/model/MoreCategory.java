package com.talmetor.english.more.model;

import java.io.Serializable;

/**
 * A category of the More tab, as the server lists it. categoryType picks the screen it opens:
 * "albums_list", "albums" or "hui_hua".
 */
public class MoreCategory implements Serializable {
    private int id;
    private String name;
    private String posterUrl;
    private String categoryType;
    private int albumsId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public int getAlbumsId() {
        return albumsId;
    }
}
