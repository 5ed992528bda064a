/*
 * Shows its text on one line and scrolls it as a marquee that repeats without end.
 */
package com.brinotia.base.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯文字
 */
public class SimpleMarqueeTextView extends TextView {

    public SimpleMarqueeTextView(Context context) {
        this(context, null);
    }

    public SimpleMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee with no limit.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * Always reporting focus lets the marquee scroll even when the view does not really hold
     * focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
