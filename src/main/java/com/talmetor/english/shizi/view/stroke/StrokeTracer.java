/*
 * Turns touch points into a step-by-step reveal of a sequence of StrokeCourse strokes, each
 * holding two parallel point lists. A touch inside a tolerance-padded box around the next step
 * points advances pointIndex and sends a new fill Path to the TraceListener. onTouchDown starts
 * tracing, onTouchMove continues it while the finger stays on the upcoming points, and onTouchUp
 * moves to the next course or marks the sequence completed. setCourses must be called before any
 * touch, since currentStroke stays null until then.
 */
package com.talmetor.english.shizi.view.stroke;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.talmetor.english.shizi.model.stroke.StrokeCourse;
import com.talmetor.english.shizi.model.stroke.StrokeKit;

import java.util.ArrayList;
import java.util.List;

public class StrokeTracer {

    /**
     * Index into courses of the stroke being traced; after the last stroke it equals
     * courses.size().
     */
    int strokeIndex;
    /**
     * Position reached along currentStroke.posList; advance moves it by step and may push it past
     * the last index.
     */
    int pointIndex;
    int tolerance = 0;
    int step = 4;
    /**
     * Set by the first touch-down that hits and cleared only by reset, so moves are still checked
     * after a later missed touch-down.
     */
    boolean active;
    /**
     * True once pointIndex has run past the end of the current stroke; the next onTouchUp then
     * moves on.
     */
    boolean finished;

    //定义当前笔画的数据结构
    private StrokeCourse currentStroke;
    private List<StrokeCourse> courses;
    private TraceListener listener;

    boolean completed;

    /**
     * 笔画绘制监听器
     */
    public interface TraceListener {
        /**
         * 定义笔画修改
         * @param stroke
         */
        void onStrokeChanged(StrokeCourse stroke);

        /**
         * 定义笔画路径更新
         * @param path
         */
        void onPathUpdated(Path path);
    }

    public StrokeTracer(TraceListener listener) {
        this.listener = listener;
        this.reset();
    }

    public void reset() {
        active = false;
        strokeIndex = 0;
        if (courses != null) {
            currentStroke = courses.get(0);
        }
        pointIndex = 0;
        finished = false;
        completed = false;
    }

    public void setDifficulty(int difficulty) {
        // Difficulty 0 gives tolerance 10 and step 4; difficulty 3 gives tolerance 40 and, through
        // integer division, step 8.
        tolerance = (difficulty + 1) * 10;
        step = ((difficulty / 2) + 1) * 4;
    }

    public void onTouchDown(Point pt) {
        if (hitsUpcoming(pt)) {
            advance();
            if (!active) {
                active = true;
            }
        }
    }

    public void setListener(TraceListener listener) {
        this.listener = listener;
    }

    public void setCourses(List<StrokeCourse> courses) {
        this.courses = courses;
        // The list must be non-empty, because its first course becomes the current stroke at once.
        currentStroke = this.courses.get(0);
    }

    public void onTouchMove(Point pt) {
        if (!active || finished || !hitsUpcoming(pt)) {
            return;
        }

        advance();
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public void onTouchUp(Point pt) {
        if (!active) {
            return;
        }
        if (finished) {
            strokeIndex++;
            if (strokeIndex < courses.size()) {
                currentStroke = courses.get(strokeIndex);
                finished = false;
                pointIndex = 0;
                if (listener != null) {
                    listener.onStrokeChanged(currentStroke);
                }
            } else {
                completed = true;
                currentStroke = courses.get(0);
            }
        } else {
            // Releasing at 85% of the stroke or more fills the rest: with 40 points the threshold
            // is 34, so a release at pointIndex 36 calls advance until finished, each call sending
            // a path; moving to the next course waits for a later onTouchUp.
            if (pointIndex >= currentStroke.posList.size() * 0.85) {
                while (!finished) {
                    advance();
                }
            }
        }
    }


    //第一次移动，必须在起始笔画上
    public boolean isOnStartStroke(Point pt) {
        // Always tests the first points of courses.get(0), whatever the current stroke is.
        ArrayList<Point> outlinePoints = courses.get(0).posList;
        ArrayList<Point> inlinePoints = courses.get(0).negList;

        Point topLeft = new Point();
        Point bottomRight = new Point();
        topLeft.set(outlinePoints.get(0).x, outlinePoints.get(0).y);
        bottomRight.set(outlinePoints.get(0).x, outlinePoints.get(0).y);

        // The loop bound checks only posList, so negList must hold at least as many points.
        for (int i = 0; i < step && i <= outlinePoints.size() - 1; i++) {
            StrokeKit.checkBoundValue(topLeft, bottomRight, outlinePoints.get(i));
            StrokeKit.checkBoundValue(topLeft, bottomRight, inlinePoints.get(i));
        }

        Rect bound = new Rect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
        bound.left -= tolerance;
        bound.top -= tolerance;
        bound.right += tolerance;
        bound.bottom += tolerance;

        return StrokeKit.ptInRect(pt, bound);
    }


    /**
     * 绘制笔画
     */
    private void advance() {
        ArrayList<Point> outlinePoints = currentStroke.posList;
        ArrayList<Point> inlinePoints = currentStroke.negList;

        //每次移动步长
        int index = pointIndex + step;
        // With 10 points and step 4, successive calls pass indexes 4, 8 and then 9 (clamped),
        // while pointIndex reaches 12 and marks the stroke finished.
        if (index > outlinePoints.size() - 1) {
            index = outlinePoints.size() - 1;
        }
        Path path = StrokeKit.createFillPath(outlinePoints, inlinePoints, index);

        if (listener != null) {
            listener.onPathUpdated(path);
        }
        pointIndex += step;
        if (pointIndex > outlinePoints.size() - 1) {
            finished = true;
        }
    }

    private boolean hitsUpcoming(Point pt) {
        ArrayList<Point> outlinePoints = currentStroke.posList;
        ArrayList<Point> inlinePoints = currentStroke.negList;
        boolean isIn = false;

        Point topLeft = new Point();
        Point bottomRight = new Point();
        // Once pointIndex is past the end nothing counts as a hit, so a finished stroke cannot
        // advance further.
        if (pointIndex <= outlinePoints.size() - 1) {
            topLeft.set(outlinePoints.get(pointIndex).x, outlinePoints.get(pointIndex).y);
            bottomRight.set(outlinePoints.get(pointIndex).x, outlinePoints.get(pointIndex).y);

            for (int i = 0; i < step; i++) {
                int index = pointIndex + i;
                if (index > outlinePoints.size() - 1) {
                    break;
                }
                StrokeKit.checkBoundValue(topLeft, bottomRight, outlinePoints.get(index));
                StrokeKit.checkBoundValue(topLeft, bottomRight, inlinePoints.get(index));
            }

            // The box spans the next step points of both lists; with tolerance 10 and x values
            // from 100 to 120 it covers x 90 to 130.
            Rect bound = new Rect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
            bound.left -= tolerance;
            bound.top -= tolerance;
            bound.right += tolerance;
            bound.bottom += tolerance;

            isIn = StrokeKit.ptInRect(pt, bound);
        }

        return isIn;
    }

}
