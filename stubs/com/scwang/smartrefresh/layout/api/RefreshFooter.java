package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Stand-in for SmartRefreshLayout's refresh footer type (not served here; the app names it by
 * this short name): the view shown below the content while loading more.
 */
public interface RefreshFooter {
    View getView();

    void setText(CharSequence text);
}
