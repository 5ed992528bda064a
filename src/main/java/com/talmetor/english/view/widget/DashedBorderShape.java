/*
 * A drawable shape that paints a border whose four sides have separate thicknesses. The RectF's
 * left, top, right and bottom hold strip widths, not coordinates. With no dash lengths, each side
 * with a positive width is filled as a solid strip. With both dash lengths positive, each side is
 * stroked as a dashed line along the middle of its strip. An all-zero rect means no border, and
 * draw then returns at once.
 */
package com.talmetor.english.view.widget;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

public class DashedBorderShape extends Shape {

    /**
     * The constructor keeps the caller's RectF instance, so later changes to that object change
     * the drawn border. setRect copies instead.
     */
    private RectF borderRect = null;
    private DashPathEffect dashEffect = null;
    private Path dashPath = null;

    /**
     * The dash effect and path are created only when the rect is not all zero and both dash
     * lengths are positive. Otherwise the border is drawn solid.
     */
    public DashedBorderShape(RectF rect, float dashOn, float dashOff) {
        if (!(rect.left == 0 && rect.top == 0 && rect.right == 0 && rect.bottom == 0)) {
            borderRect = rect;

            if (dashOn > 0 && dashOff > 0) {
                dashEffect = new DashPathEffect(new float[]{dashOn, dashOff}, 0);
                dashPath = new Path();
            }
        }
    }

    public DashedBorderShape(RectF rect) {
        this(rect, 0, 0);
    }

    /**
     * An all-zero rect clears the border. Any other rect is copied into this shape's own RectF. A
     * shape built with an all-zero rect has no dash effect, so a border set later is drawn solid.
     */
    public void setRect(RectF rect) {
        if (rect.left == 0 && rect.top == 0 && rect.right == 0 && rect.bottom == 0) {
            borderRect = null;
        } else {
            if (borderRect == null) {
                borderRect = new RectF(rect);
            } else {
                borderRect.set(rect);
            }
        }
    }

    /**
     * Copies the thicknesses into the given rect and returns that same object. The rect is left
     * untouched when there is no border or when it is null.
     */
    public RectF getBorderRect(RectF rect) {
        if (borderRect != null && rect != null) {
            rect.set(borderRect);
        }

        return rect;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (borderRect == null) return;

        // These are the size given to the shape by resize, and the right and bottom strips are
        // measured inward from them.
        float width = getWidth();
        float height = getHeight();

        // Each strip spans the full other dimension, so corners are painted twice. For example, on
        // a width of 100 with right = 4, the fill covers x from 96 to 100.
        if (dashEffect == null) {
            if (borderRect.left > 0) {
                canvas.drawRect(0, 0, borderRect.left, height, paint);
            }

            if (borderRect.top > 0) {
                canvas.drawRect(0, 0, width, borderRect.top, paint);
            }

            if (borderRect.right > 0) {
                canvas.drawRect(width - borderRect.right, 0, width, height, paint);
            }

            if (borderRect.bottom > 0) {
                canvas.drawRect(0, height - borderRect.bottom, width, height, paint);
            }
        } else {
            // This changes the caller's Paint and leaves it changed after draw. The style and
            // effect are set only when the paint does not already carry this shape's effect.
            if (paint.getPathEffect() != dashEffect) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setPathEffect(dashEffect);
            }

            if (borderRect.left > 0) {
                // The stroke is as wide as the strip and runs along its centre. For example, left
                // = 4 puts the line at x = 2, and the stroke covers x from 0 to 4.
                paint.setStrokeWidth(borderRect.left);
                addDashLine(borderRect.left / 2, 0, borderRect.left / 2, height);
                canvas.drawPath(dashPath, paint);
            }

            if (borderRect.top > 0) {
                paint.setStrokeWidth(borderRect.top);
                addDashLine(0, borderRect.top / 2, width, borderRect.top / 2);
                canvas.drawPath(dashPath, paint);
            }

            if (borderRect.right > 0) {
                paint.setStrokeWidth(borderRect.right);
                addDashLine(width - borderRect.right / 2, 0, width - borderRect.right / 2, height);
                canvas.drawPath(dashPath, paint);
            }

            if (borderRect.bottom > 0) {
                paint.setStrokeWidth(borderRect.bottom);
                addDashLine(0, height - borderRect.bottom / 2, width, height - borderRect.bottom / 2);
                canvas.drawPath(dashPath, paint);
            }
        }
    }

    /**
     * The single path is reset for each side, so each drawPath call draws only that one line.
     */
    private void addDashLine(float startX, float startY, float stopX, float stopY) {
        dashPath.reset();
        dashPath.moveTo(startX, startY);
        dashPath.lineTo(stopX, stopY);
    }

}
