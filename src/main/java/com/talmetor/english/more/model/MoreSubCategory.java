package com.talmetor.english.more.model;

import java.io.Serializable;

/**
 * An album of a More category, as the server lists it.
 */
public class MoreSubCategory implements Serializable {
    private int id;
    private String name;
    private String posterUrl;
    private long watchNumber;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public long getWatchNumber() {
        return watchNumber;
    }
}
