/*
 * On finger lift, a drag down past the touch slop with the first child at its top starts a
 * refresh, and a drag up with it at its end loads more unless no more data was reported.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Stand-in for SmartRefreshLayout (not served here): a frame around one scrolling view. A drag
 * down while the content is at its top refreshes, a drag up while it is at its end loads more;
 * the header and footer show the state until the listener ends it. Only the members the app
 * calls.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshLoadMoreListener listener;
    private float downY;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the header. */
    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        this.header = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        header.getView().setVisibility(GONE);
        return this;
    }

    /** Sets the footer. */
    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        this.footer = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        footer.getView().setVisibility(GONE);
        return this;
    }

    /** Sets the refresh and load-more listener. */
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return true;
        }
        // Nothing moves during the drag, unlike SmartRefreshLayout, which pulls the content and
        // header along with the finger.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && content != null && listener != null) {
            float dy = ev.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (dy > slop && !content.canScrollVertically(-1) && !refreshing) {
                refreshing = true;
                show(header == null ? null : header.getView(), "正在刷新...");
                listener.onRefresh(this);
            } else if (dy < -slop && !content.canScrollVertically(1) && !loading && !noMoreData) {
                loading = true;
                show(footer == null ? null : footer.getView(), "正在加载...");
                listener.onLoadMore(this);
            }
        }
        return handled;
    }

    private void show(View view, String text) {
        if (view != null) {
            if (view == (header == null ? null : header.getView())) {
                header.setText(text);
            } else {
                footer.setText(text);
            }
            view.setVisibility(VISIBLE);
            view.bringToFront();
        }
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        show(footer == null ? null : footer.getView(), "没有更多数据了");
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        if (header != null) {
            header.getView().setVisibility(GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        loading = false;
        if (footer != null) {
            footer.getView().setVisibility(GONE);
        }
        return this;
    }
}
