/*
 * A ViewPager whose left and right D-pad presses can be switched off with
 * setTriggerKeyScroll(false).
 */
package com.talmetor.english.more.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * 自定义ViewPager，重写部分方法
 */
public class ScrollConsoleViewPager extends ViewPager {

    private boolean triggerKeyScroll = true;

    public ScrollConsoleViewPager(Context context) {
        super(context);
    }

    public ScrollConsoleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean passToPager = false;
        if (!this.triggerKeyScroll) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    passToPager = false;
                    break;
                default:
                    passToPager = true;
                    break;
            }
        } else {
            passToPager = true;
        }
        // Returning false without calling ViewPager means the pager does not page on those keys
        // and reports them as unhandled, so they can be handled elsewhere; other keys, and every
        // key while the flag is true, take the normal path.
        return passToPager ? super.dispatchKeyEvent(event) : false;
    }

    public boolean isTriggerKeyScroll() {
        return triggerKeyScroll;
    }

    public void setTriggerKeyScroll(boolean triggerKeyScroll) {
        this.triggerKeyScroll = triggerKeyScroll;
    }

}
