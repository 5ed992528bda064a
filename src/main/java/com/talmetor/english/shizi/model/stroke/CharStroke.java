/*
 * Holds one stroke's points as a flat list x0, y0, x1, y1 and so on, plus sync indices, each the
 * position of a point's x in that list. CartoonInfo fills both lists while parsing and reads them
 * back when pairing outline points.
 */
package com.talmetor.english.shizi.model.stroke;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 表示一笔即单笔的笔顺动画信息 point0 point1 ... pointn
 * 其中point0代表笔画起始点，之后为中间拟合点
 */

public class CharStroke {
    List ptList;
    List<Integer> syncList;

    public CharStroke() {
        ptList = new ArrayList<Short>();
        syncList = new ArrayList<Integer>();
    }

    public List getPtList() {
        return ptList;
    }

    public void addSyncIndex(int index) {
        syncList.add(index);
    }

    /**
     * 添加一个点的坐标到points
     *
     * @param x
     * @param y
     */
    public void addPoint(int x, int y) {
        ptList.add(x);
        ptList.add(y);
    }

    public List<Integer> getSyncList() {
        return syncList;
    }

    /**
     * clear stroke data
     */
    public void clear() {
        // Clears in place, so the lists handed out by getPtList and getSyncList become empty as
        // well.
        ptList.clear();
        syncList.clear();
    }

    @Override
    public String toString() {
        String strPt = "ptList size = " + ptList.size() + "\r\n" + ptList.toString() + "\r\n";
        String strSync = "syncList size = " + syncList.size() + "\r\n" + syncList.toString() + "\r\n";
        return strPt + strSync;
    }
}
