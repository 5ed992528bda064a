/*
 * Turns on fake bold on a TextView's paint while keeping its other paint flags; the other methods
 * only delegate.
 */
package com.brinotia.base.util.view;

import android.graphics.Paint;
import android.widget.TextView;

/**
 * 统一的文字样式：加粗
 */
public class ViewStyler {

    public static void applyStyle(TextView textView) {
        if (textView != null) {
            textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            // Changing paint flags alone does not repaint the view, so invalidate asks for a
            // redraw.
            textView.invalidate();
        }
    }

    public static void apply(TextView textView) {
        applyStyle(textView);
    }

    public static void applyTextStyle(TextView first, TextView second) {
        applyStyle(first);
        applyStyle(second);
    }
}
