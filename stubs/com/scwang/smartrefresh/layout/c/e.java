package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.l;

/**
 * Stand-in for SmartRefreshLayout's refresh and load-more listener (not served here; the app
 * names it by this short name): a() is called to load more, b() to refresh.
 */
public interface e {
    void a(l refreshLayout);

    void b(l refreshLayout);
}
