package com.scwang.smartrefresh.layout.a;

/**
 * Stand-in for SmartRefreshLayout's refresh layout type (not served here; the app names it by
 * this short name): what a refresh or load-more listener may call to end its work.
 */
public interface l {
    /** Ends loading more and shows that there is no more data. */
    l A();

    /** Ends a refresh. */
    l C();

    /** Ends loading more, successful or not. */
    l z(boolean success);
}
