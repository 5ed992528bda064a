/*
 * onTouchEvent consumes every touch without passing it to SeekBar, so the user cannot drag the bar
 * and only code can set progress.
 */
package com.talmetor.english.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 禁用拖动
 */
@SuppressLint("AppCompatCustomView")
public class MyPlaySeekBar extends SeekBar {
    public MyPlaySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
