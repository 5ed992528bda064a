package com.talmetor.english.shizi.model.card;

import java.io.Serializable;

/**
 * 识字卡片分类
 */
public class SZCardCategory implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
