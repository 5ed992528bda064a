/*
 * Holds an ordered, serializable list of Painting objects: add appends, get reads by zero-based
 * index, and count gives the size.
 */
package com.talmetor.english.more.fourpaint.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Paintings implements Serializable {
    private List<Painting> paintings = new ArrayList<Painting>();

    public void add(Painting painting) {
        paintings.add(painting);
    }

    public Painting get(int position) {
        return paintings.get(position);
    }

    public int count() {
        return paintings.size();
    }
}
