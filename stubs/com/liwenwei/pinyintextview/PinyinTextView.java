package com.liwenwei.pinyintextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.liwenwei.pinyintextview (not served here): draws each character with its pinyin
 * above it, wrapping to the next row when the width is used up. Only the members the app calls.
 */
public class PinyinTextView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinyinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Pair<String, String>> pairs = new ArrayList<>();
    private int horizontalSpacing;
    /** left/top of every cell, filled by onMeasure and read by onDraw */
    private final List<float[]> cells = new ArrayList<>();

    public PinyinTextView(Context context) {
        this(context, null);
    }

    public PinyinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        pinyinPaint.setColor(Color.DKGRAY);
        setTextSize((int) (20 * getResources().getDisplayMetrics().density));
    }

    /** pairs of (character, pinyin); a pinyin equal to its character (punctuation) is not drawn above it */
    public void setPinyinText(List<Pair<String, String>> pairs) {
        this.pairs = pairs == null ? new ArrayList<Pair<String, String>>() : pairs;
        requestLayout();
        invalidate();
    }

    /** mode 2: pinyin above the text, the only mode the app uses */
    public void setPinyinText(List<Pair<String, String>> pairs, int mode) {
        setPinyinText(pairs);
    }

    public void setHorizontalSpacing(int px) {
        horizontalSpacing = px;
        requestLayout();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    /** size of the characters in px; the pinyin is drawn at half of it */
    public void setTextSize(int px) {
        textPaint.setTextSize(px);
        pinyinPaint.setTextSize(px / 2f);
        requestLayout();
    }

    private float rowHeight() {
        return pinyinPaint.getFontSpacing() + textPaint.getFontSpacing();
    }

    private float cellWidth(Pair<String, String> p) {
        String pinyin = p.second == null ? "" : p.second;
        // a space's width keeps the pinyin of neighbouring characters apart
        return Math.max(textPaint.measureText(p.first), pinyinPaint.measureText(pinyin + " "));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        cells.clear();
        float x = 0, y = 0, widest = 0;
        for (Pair<String, String> p : pairs) {
            float w = cellWidth(p);
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight();
            }
            cells.add(new float[]{x, y});
            x += w + horizontalSpacing;
            widest = Math.max(widest, x - horizontalSpacing);
        }
        int w = (int) Math.ceil(widest) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(pairs.isEmpty() ? 0 : y + rowHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < pairs.size() && i < cells.size(); i++) {
            Pair<String, String> p = pairs.get(i);
            float w = cellWidth(p);
            float left = getPaddingLeft() + cells.get(i)[0];
            float top = getPaddingTop() + cells.get(i)[1];
            if (p.second != null && !p.second.equals(p.first)) {
                canvas.drawText(p.second, left + (w - pinyinPaint.measureText(p.second)) / 2,
                        top - pinyinPaint.ascent(), pinyinPaint);
            }
            canvas.drawText(p.first, left + (w - textPaint.measureText(p.first)) / 2,
                    top + pinyinPaint.getFontSpacing() - textPaint.ascent(), textPaint);
        }
    }
}
