/*
 * Decodes a compact byte encoding of one Chinese character's stroke animation into scaled point
 * lists. Each stroke is a run of (x, y) byte pairs ended by 0xff, and one more 0xff after the last
 * stroke ends the data. The constructor only counts strokes, while getStrokes parses every stroke
 * for a given width, adding interpolated points, and caches the result per width. getCharData then
 * pairs each stroke's outline points from its two ends into the forward and backward lists that
 * StrokeKit draws. readPos is shared parse state and is reset at the start of each uncached
 * getStrokes call.
 */
package com.talmetor.english.shizi.model.stroke;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 获取汉字动画信息
 * 字节数组中每个笔画由若干 (x, y) 坐标字节对组成，到0xff代表该笔画结束
 * x最高位为1：表示该点为中点，与前后点加权平均
 * y最高位为1：表示该点为拟合同步点
 * 坐标按96等分换算到指定宽度
 */
public class CartoonInfo {

    /**
     * Byte offset of the next stroke to parse; parseStroke moves it just past that stroke's 0xff
     * terminator.
     */
    int readPos;
    int m_strokeNum;
    byte[] bytes;
    static final int COORD_RANGE = 96;
    static final int SEGMENT_STEP = 4;
    static final byte END_MARKER = (byte) 0xff;
    /**
     * Parsed strokes keyed by width; later getStrokes calls with the same width return these same
     * list objects.
     */
    Map<Integer, List<CharStroke>> strokeCache = new HashMap<>();

    /**
     * 从字节数组中统计该汉字笔画个数
     */
    public CartoonInfo(byte[] bytes) {
        this.bytes = bytes;
        int pos = 0;
        // Counts strokes by skipping to each 0xff and stepping past it, stopping when a stroke
        // would start on 0xff. For bytes a, b, 0xff, c, d, 0xff, 0xff the count is 2, and the data
        // must end with that double 0xff.
        while (this.bytes[pos] != END_MARKER) {
            //读取笔画结束
            while (this.bytes[pos] != END_MARKER)
                pos++;
            pos += 1;
            m_strokeNum++;
        }
    }

    private int toUnsigned7(byte value) {
        int unsigned = value & 0x7F;
        return unsigned;
    }

    /**
     * Pairs points from the front of the outline list with points from its back, so posList
     * follows one side of the stroke and negList the other, both starting at the shared first
     * point. Without sync points, a stroke of six points p0 to p5 gives posList p0, p1, p2 and
     * negList p0, p5, p4, and the middle point p3 is left out where the indices meet. Sync indices
     * are stored in ascending order and matched first against last, so the i-th sync point from
     * the front lines up with the i-th from the back.
     */
    private StrokeCourse getStrokeData(CharStroke stroke) {
        // 首点单独加入，尾点不计算
        final int ptCount = stroke.getPtList().size();
        StrokeCourse result = new StrokeCourse();
        ArrayList<Point> points = new ArrayList<>();
        ArrayList<Point> negativePoints = new ArrayList<>();
        List<Short> pList = stroke.getPtList();
        final List<Integer> pSyncList = stroke.getSyncList();
        int iPos = 0;
        // get first point
        int x0 = pList.get(iPos);
        int y0 = pList.get(iPos + 1);
        points.add(new Point(x0, y0));
        negativePoints.add(new Point(x0, y0));
        iPos += 2;  // 移动到第二个点
        int iSyncPos = 0;   // 拟合点位置定位
        int iSyncPos2 = 0;  // 拟合点位置定位
        // Index of the last point's x; the list is flat, so the index moves by 2 for each point.
        int iOut = ptCount - 2;
        final int syncCount = pSyncList.size();
        if (syncCount > 0) {
            iSyncPos2 = syncCount - 1;
        }
        while (iPos < iOut) {
            // The front has reached a sync point first, so it stays in place and is paired with
            // each back point until the back reaches the matching sync index.
            if (syncCount > 0 && iPos == pSyncList.get(iSyncPos) && iSyncPos < syncCount) {
                ++iSyncPos;
                // 练习前半段少，后半段多
                while (iOut != pSyncList.get(iSyncPos2)) {
                    addPointPair(pList, points, iPos, negativePoints, iOut);
                    iOut -= 2;
                }
                --iSyncPos2;
                continue;
            }
            // The mirror case: the back has reached its sync point first, so the front advances
            // alone until it reaches its matching sync index.
            if (syncCount > 0 && iOut == pSyncList.get(iSyncPos2) && iSyncPos2 > 0) {
                --iSyncPos2;
                // 练习后半段少，前半段多
                while (iPos != pSyncList.get(iSyncPos)) {
                    addPointPair(pList, points, iPos, negativePoints, iOut);
                    iPos += 2;
                }
                ++iSyncPos;
                continue;
            }

            // Neither side is at a sync point, so both move one point toward each other.
            addPointPair(pList, points, iPos, negativePoints, iOut);
            iPos += 2;
            iOut -= 2;
        }
        result.posList = points;
        result.negList = negativePoints;
        return result;
    }

    private void addPointPair(List<Short> pList, List<Point> posList, int iPos, List<Point> negList, int iOut) {
        // 添加一个正向点对一个反向点
        posList.add(new Point(pList.get(iPos), pList.get(iPos + 1)));
        negList.add(new Point(pList.get(iOut), pList.get(iOut + 1)));
    }

    /**
     * generate intermediate points between the last point of the list and (x, y)
     *
     * @param pList List<Short>
     * @param x     short
     * @param y     short
     */
    private void addInterpolatedPoints(List<Short> pList, short x, short y) {
        // Adds evenly spaced points strictly between the last point in pList and (x, y), about one
        // every SEGMENT_STEP units of distance, leaving out both ends. From (0, 0) to (0, 20),
        // distance is 20 and pointNum is 5, so (0, 4), (0, 8), (0, 12) and (0, 16) are added. A
        // distance under 8 adds nothing, and pList must already hold at least one point.
        final short oldX = pList.get(pList.size() - 2);
        final short oldY = pList.get(pList.size() - 1);
        final int dltX = x - oldX;
        final int dltY = y - oldY;
        final int distance = (int) Math.sqrt((dltX * dltX + dltY * dltY));
        int pointNum = distance / SEGMENT_STEP;
        short newY;
        short newX;
        for (int i = 1; i < pointNum; ++i) {
            newY = (short) (oldY + dltY * i / pointNum);
            newX = (short) (oldX + dltX * i / pointNum);
            pList.add(newX);
            pList.add(newY);
        }
    }

    /**
     * 从字节数组当前读取位置解析下一个笔画的坐标
     *
     * @param nWidth canvas width
     * @return the points of the stroke
     */
    private CharStroke parseStroke(int nWidth) {
        // Parses from readPos up to the next 0xff and scales each coordinate by nWidth / 96, so
        // with nWidth 480 a byte value of 48 becomes 240. The high bit of the y byte is masked off
        // before scaling because it only flags a sync point.
        final int iStartPos = readPos;
        int i = iStartPos;
        CharStroke stroke = new CharStroke();
        List<Short> pList = stroke.getPtList();
        while (bytes[i] != END_MARKER) {
            // A high bit on x marks a smoothed point, computed on each axis as (previous + 2 *
            // this + next) / 4 through the shift by 2. With x values 0, 40 and 80 the stored x is
            // (40 + 0 + 40 + 80) >> 2 = 40. It reads the byte pairs before and after, so it needs
            // a point on each side.
            if ((bytes[i] & 0x80) != 0)   // 中点，与前后点加权平均
            {
                int x0 = (bytes[i] & 0x7f) * nWidth / COORD_RANGE;
                int x1 = (bytes[i + 2]) * nWidth / COORD_RANGE;
                int y0 = toUnsigned7(bytes[i + 1]) * nWidth / COORD_RANGE;
                int xt = (x0 + (bytes[i - 2] * nWidth / COORD_RANGE + x0) + x1) >> 2;
                int yt = ((y0 + y0 + toUnsigned7(bytes[i + 3]) * nWidth / COORD_RANGE) + (toUnsigned7(bytes[i - 1]) * nWidth / COORD_RANGE)) >> 2;
                addInterpolatedPoints(pList, (short) xt, (short) yt);
                pList.add((short) xt);
                pList.add((short) yt);
            } else  // 非中点
            {
                final short x = (short) (bytes[i] * nWidth / COORD_RANGE);
                final int yPos = i + 1;
                final short y = (short) (toUnsigned7(bytes[yPos]) * nWidth / COORD_RANGE);
                // The first point has nothing to interpolate from, so it is added alone.
                if (pList.size() > 0) {
                    addInterpolatedPoints(pList, x, y);
                }
                pList.add(x);
                pList.add(y);
                // Records the position of this point's x in ptList; positions are added in
                // increasing order, which getStrokeData relies on.
                if ((bytes[yPos] & 0x80) != 0) {
                    stroke.addSyncIndex(pList.size() - 2);
                }
            }
            i += 2;
        }
        // Fills the gap from the last point back to the first without adding the first point
        // again, so the list traces a closed outline.
        addInterpolatedPoints(pList, pList.get(0), pList.get(1));
        if (iStartPos != i) {
            // Moves readPos just past the 0xff so the next call starts on the next stroke; an
            // empty stroke leaves readPos unchanged.
            readPos += i + 1 - iStartPos;
        }
        return stroke;
    }

    /**
     * 获取汉字笔画个数
     *
     * @return 笔画个数
     */
    public int getStrokeNum() {
        return m_strokeNum;
    }


    /**
     * 得到某宽度下该汉字所有笔画的数据点信息（按宽度缓存）
     *
     * @param scale 宽度
     * @return 坐标数据
     */
    public List<CharStroke> getStrokes(int scale) {
        List<CharStroke> result;
        if (strokeCache.containsKey(scale)) {
            result = strokeCache.get(scale);
        } else {
            // Strokes can only be found by reading in order from offset 0, so readPos is reset and
            // all m_strokeNum strokes are parsed in one pass before the result is cached.
            readPos = 0;
            result = new ArrayList<>();
            for (int i = 0; i < m_strokeNum; ++i) {
                result.add(parseStroke(scale));
            }
            strokeCache.put(scale, result);
        }
        return result;
    }

    /**
     * @param scale 宽度
     * @return 返回某宽度下该汉字所有笔画的正反向坐标数据(处理过)
     */
    public List<StrokeCourse> getCharData(int scale) {
        // StrokeCourse results are built anew on every call; only the parsed strokes are cached.
        List<StrokeCourse> strokes = new ArrayList<>();
        for (CharStroke stroke : getStrokes(scale)) {
            strokes.add(getStrokeData(stroke));
        }
        return strokes;
    }

    /*
    * 清除该汉字缓存
    * */
    public void clearCache() {
        // Empties the cached lists and strokes in place, so any list that getStrokes returned
        // earlier becomes empty too, and the next call with a given width parses again.
        for (Integer scale : strokeCache.keySet()) {
            List<CharStroke> strokeList = strokeCache.get(scale);
            for (CharStroke stroke : strokeList) {
                stroke.clear();
            }
            strokeList.clear();
        }
        strokeCache.clear();
    }

}
