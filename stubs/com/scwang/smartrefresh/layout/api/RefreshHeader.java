package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Stand-in for SmartRefreshLayout's refresh header type (not served here): the view shown above
 * the content while refreshing.
 */
public interface RefreshHeader {
    View getView();

    void setText(CharSequence text);
}
