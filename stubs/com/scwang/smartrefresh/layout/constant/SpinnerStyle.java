package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout's spinner styles (not served here): how a header or footer
 * moves; the stand-in shows and hides it in place.
 */
public enum SpinnerStyle {
    Scale
}
