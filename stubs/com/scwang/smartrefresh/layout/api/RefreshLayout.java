package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's refresh layout type (not served here; the app names it by
 * this short name): what a refresh or load-more listener may call to end its work.
 */
public interface RefreshLayout {
    /** Ends loading more and shows that there is no more data. */
    RefreshLayout A();

    /** Ends a refresh. */
    RefreshLayout C();

    /** Ends loading more, successful or not. */
    RefreshLayout z(boolean success);
}
