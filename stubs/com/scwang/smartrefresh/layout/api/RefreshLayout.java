package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's refresh layout type (not served here): what a refresh or
 * load-more listener may call to end its work.
 */
public interface RefreshLayout {
    /** Ends loading more and shows that there is no more data. */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /** Ends a refresh. */
    RefreshLayout finishRefresh();

    /** Ends loading more, successful or not. */
    RefreshLayout finishLoadMore(boolean success);
}
