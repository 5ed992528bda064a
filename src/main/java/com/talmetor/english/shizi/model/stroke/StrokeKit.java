/*
 * Static helpers that turn the paired point lists of a StrokeCourse into Android Paths and draw
 * them, along with a practice grid and small geometry checks. A path can be an open polyline over
 * an index range, a closed outline of a partly written stroke, or the full outline, and the guide
 * line runs through the midpoints of paired points. None of the methods keep state between calls.
 */
package com.talmetor.english.shizi.model.stroke;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class StrokeKit {

    /**
     * Builds a polyline over points from iStart to iEnd inclusive, walking backwards when iStart
     * is greater, so iStart 3 and iEnd 0 visit 3, 2, 1, 0. An iEnd past the end is clamped to the
     * last index, and an iStart past the end returns null. A non-null fromPoint adds a leading
     * segment from that point to the first visited one.
     */
    public static Path createPathByPoints(ArrayList<Point> points, int iStart, int iEnd, Point fromPoint) {
        Path p = new Path();
        if (iStart > points.size() - 1) {
            return null;
        }
        if (iEnd > points.size() - 1) {
            iEnd = points.size() - 1;
        }
        final int iStep = iStart < iEnd ? 1 : -1;
        Point pt = points.get(iStart);
        if (fromPoint == null) {
            p.moveTo(pt.x, pt.y);
        } else {
            p.moveTo(fromPoint.x, fromPoint.y);
            p.lineTo(pt.x, pt.y);
        }
        if (iStart == iEnd) {
            return p;
        }
        int iPos = iStart + iStep;
        Point pCur;
        while (true) {
            pCur = points.get(iPos);
            p.lineTo(pCur.x, pCur.y);
            if ((iStep > 0 && iPos >= iEnd) || (iStep < 0 && iPos <= iEnd)) {
                return p;
            }
            iPos += iStep;
        }
    }

    /**
     * Outlines the first ePos pairs: posPath from 0 to ePos-1 forward, then negPath from ePos-1
     * down to 1, closed back at index 0, which both lists share. With ePos 3 the order is pos0,
     * pos1, pos2, neg2, neg1, pos0. An ePos below 1 gives an empty path, and ePos must not exceed
     * either list's size.
     */
    public static Path createFillPath(ArrayList<Point> posPath, ArrayList<Point> negPath, int ePos) {
        Path fillPath = new Path();
        if (ePos < 1) {
            return fillPath;
        }
        fillPath.setFillType(Path.FillType.EVEN_ODD);
        final List<Point> subNegativePath = negPath.subList(0, ePos);
        final List<Point> subPositivePath = new ArrayList<>(posPath.subList(0, ePos));
        for (int i = subNegativePath.size() - 1; i > 0; --i) {
            subPositivePath.add(subNegativePath.get(i));
        }
        final Point startPt = subPositivePath.get(0);
        fillPath.moveTo(startPt.x, startPt.y);
        for (int i = 1; i < subPositivePath.size(); ++i) {
            final Point pt = subPositivePath.get(i);
            fillPath.lineTo(pt.x, pt.y);
        }
        fillPath.lineTo(startPt.x, startPt.y);
        return fillPath;
    }

    private static Point getMidPoint(Point p0, Point p1) {
        return new Point((p0.x + p1.x) / 2, (p0.y + p1.y) / 2);
    }

    /**
     * The midpoint of each pos/neg pair lies on the centre of the stroke; negList must be at least
     * as long as posList.
     */
    private static ArrayList<Point> createGuideLine(ArrayList<Point> posList, ArrayList<Point> negList) {
        ArrayList<Point> guideLine = new ArrayList<>();
        final int len = posList.size();
        for (int i = 0; i < len; ++i) {
            guideLine.add(getMidPoint(posList.get(i), negList.get(i)));
        }
        return guideLine;
    }

    /**
     * 画田字,米字
     *
     * @param canvas 画布
     * @param frame  边界
     */
    public static void drawMiRect(Canvas canvas, Rect frame) {
        Paint p = new Paint();
        p.setColor(Color.RED);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2.0f);
        canvas.drawRect(frame, p);
        // Dashes and gaps of 5 pixels; the two diagonals and the centre cross form the 米 and 田
        // grid inside the solid border.
        DashPathEffect dp = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        Paint paint = new Paint();
        paint.setPathEffect(dp);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        canvas.drawLine(frame.left, frame.top, frame.right, frame.bottom, paint);
        canvas.drawLine(frame.right, frame.top, frame.left, frame.bottom, paint);
        final float center_x = frame.left + frame.width() / 2;
        final float center_y = frame.top + frame.height() / 2;
        canvas.drawLine(center_x, frame.top, center_x, frame.bottom, paint);
        canvas.drawLine(frame.left, center_y, frame.right, center_y, paint);
    }

    /**
     * 画预估跟踪线
     *
     * @param canvas 画布
     * @param points 数据点列表
     */
    public static void drawGuideLine(Canvas canvas, StrokeCourse points) {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        paint.setAntiAlias(true);
        ArrayList<Point> guides = createGuideLine(points.posList, points.negList);
        // Skips the first two and last two midpoints; there must be at least three, and with five
        // or fewer nothing is drawn.
        Point prev = guides.get(2);
        for (int i = 3, count = guides.size() - 2; i < count; ++i) {
            Point curr = guides.get(i);
            canvas.drawLine(prev.x, prev.y, curr.x, curr.y, paint);
            prev = curr;
        }
    }

    public static void drawStroke(Canvas canvas, StrokeCourse points, Paint paint) {
        Path strokePath = new Path();
        // Runs forward along posList, then from its last point to the last negList point and back
        // to negList's first point, so the two sides form the stroke's outline; the paint's style
        // decides whether it is filled or outlined.
        strokePath.addPath(StrokeKit.createPathByPoints(points.posList, 0, points.posList.size() - 1, null));
        strokePath.addPath(StrokeKit.createPathByPoints(points.negList, points.negList.size() - 1, 0, points.posList.get(points.posList.size() - 1)));
        canvas.drawPath(strokePath, paint);
    }

    /**
     * 用点坐标扩展边界
     *
     * @param leftTop     最左上角坐标
     * @param rightBottom 最右下角坐标
     * @param pt          点坐标
     */
    public static void checkBoundValue(Point leftTop, Point rightBottom, Point pt) {
        // Grows the box in place, so leftTop should start at or above every coordinate and
        // rightBottom at or below, for example both set to the first point.
        int x = pt.x;
        int y = pt.y;
        if (leftTop.x > x)
            leftTop.x = x;
        if (leftTop.y > y)
            leftTop.y = y;
        if (rightBottom.x < x)
            rightBottom.x = x;
        if (rightBottom.y < y)
            rightBottom.y = y;
    }

    /**
     * 判断点是否在矩形内部
     *
     * @param pt   点
     * @param rect 矩形
     * @return 是否在内部
     */
    public static boolean ptInRect(Point pt, Rect rect) {
        // All four edges count as inside, unlike Rect.contains, which leaves out the right and
        // bottom edges.
        return pt.x >= rect.left && pt.x <= rect.right &&
                pt.y >= rect.top && pt.y <= rect.bottom;
    }
}
