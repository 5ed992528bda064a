package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout's refresh and load-more listener (not served here):
 * onLoadMore() is called to load more, onRefresh() to refresh. The real one takes these from
 * OnLoadMoreListener and OnRefreshListener.
 */
public interface OnRefreshLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);

    void onRefresh(RefreshLayout refreshLayout);
}
