package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Stand-in for SmartRefreshLayout's refresh footer type (not served here): the view shown below
 * the content while loading more.
 */
public interface RefreshFooter {
    View getView();

    void setText(CharSequence text);
}
