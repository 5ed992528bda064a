package com.talmetor.english.shizi.model.stroke;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * This class offer point data list of one of stroke of a char, and it`s negative points list.
 */

public class StrokeCourse {
    /**
     * Paired by index: entry i of each list lies on opposite edges of the stroke.
     */
    public ArrayList<Point> posList, negList;
}
