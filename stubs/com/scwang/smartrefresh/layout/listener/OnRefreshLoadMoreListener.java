package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout's refresh and load-more listener (not served here; the app
 * names it by this short name): a() is called to load more, b() to refresh.
 */
public interface OnRefreshLoadMoreListener {
    void a(RefreshLayout refreshLayout);

    void b(RefreshLayout refreshLayout);
}
