/*
 * Horizontal tab strip bound to a ViewPager. Each adapter page becomes a TabView with the page
 * title and, when the adapter implements IconPagerAdapter, an icon above the text. setViewPager
 * makes this view the pager's page change listener, rebuilds tabs through notifyDataSetChanged,
 * and forwards page events to an optional outside listener. Page changes call setCurrentItem to
 * mark the matching tab, and tab clicks move the pager without animation. tabStyle and the
 * typeface are read only when tabs are created, so set them before binding.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title strip interaction monitor for ViewPager using a tab metaphor.
 */
public class IconTabPageIndicator extends LinearLayout implements PageIndicator {
    /**
     * Inner LinearLayout that holds the TabViews; it is added as this view's only child.
     */
    private final LinearLayout tabLayout;
    /**
     * Each TabView constructor reads this, so a change affects only tabs built by a later
     * notifyDataSetChanged.
     */
    public int tabStyle = STYLE_DEFAULT;
    public static final int STYLE_DEFAULT = 0, STYLE_COURSE = 1;

    /**
     * Applied only in addTab, so it takes effect on tabs built after this call.
     */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    private Typeface typeface;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * Last index passed to setCurrentItem. Kept so notifyDataSetChanged and onMeasure can restore
     * the selection.
     */
    private int currentItem;
    /**
     * Recomputed on every measure pass. A value of -1 means each tab sizes itself.
     */
    private int tabWidth;

    public IconTabPageIndicator(Context context) {
        this(context, null);
    }

    public IconTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        setHorizontalScrollBarEnabled(false);

        tabLayout = new LinearLayout(context, null);
        addView(tabLayout, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    public static interface OnTabReselectedListener {
        public void onTabReselected(int position);
    }

    private OnTabReselectedListener reselectedListener;

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Only an exact width counts as locked; AT_MOST still splits the width but never triggers
        // re-selection below.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        final int childCount = tabLayout.getChildCount();
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            // Example: an AT_MOST width of 720 px with 4 tabs gives 180 px per tab. A single tab
            // or an UNSPECIFIED width falls through to -1.
            tabWidth = MeasureSpec.getSize(widthMeasureSpec) / childCount;
        } else {
            tabWidth = -1;
        }

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // oldWidth comes from the previous pass. When an exact width changes, re-selecting the
        // current item re-posts the tab scroll for the new size.
        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(currentItem);
        }
    }

    private Runnable pendingScroll;

    private void scrollToTab(final int tabIndex) {
        final View tab = tabLayout.getChildAt(tabIndex);

        // Cancels any earlier request, so only the runnable for the latest tab runs.
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }

        pendingScroll = new Runnable() {
            @Override
            public void run() {
                final int scrollPos = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                // Clearing the field tells onAttachedToWindow and later calls that nothing is
                // waiting.
                pendingScroll = null;
            }
        };

        // Posting defers the work until after the current layout pass, when tab.getLeft and
        // getWidth hold real values.
        post(pendingScroll);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pendingScroll != null) {
            // A runnable that was pending at detach time is posted again once the view is back in
            // a window.
            post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingScroll != null) {
            // The field is kept, so onAttachedToWindow can post the runnable again.
            removeCallbacks(pendingScroll);
        }
    }

    private void addTab(int index, CharSequence text, int iconResId) {
        TabView tabView = new TabView(getContext());
        if (typeface != null) {
            tabView.setTypeface(typeface);
        }
        // Matches the adapter position; the click listener reads it to move the pager.
        tabView.tabIndex = index;
        tabView.setOnClickListener(tabClickListener);
        tabView.setText(text);
        // An adapter without icons passes 0, which leaves the tab text-only.
        if (iconResId > 0) {
            tabView.setIconResource(iconResId);
        }
        // Zero width with weight 1 splits the strip evenly; TabView.onMeasure can then force
        // tabWidth.
        tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs are synced first, then the outside listener hears the event.
        setCurrentItem(position);
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns at once, without rebuilding the tabs.
        if (this.viewPager == view) {
            return;
        }
        if (this.viewPager != null) {
            // Detaches this indicator from the previously bound pager.
            this.viewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager = view;
        // From here the pager reports only to this view; outside listeners reach it through
        // pageListener.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds every tab from scratch. A pager must already be bound, because viewPager is
        // dereferenced below.
        this.tabLayout.removeAllViews();
        final PagerAdapter adapter = viewPager.getAdapter();
        IconPagerAdapter iconAdapter = null;
        if (adapter instanceof IconPagerAdapter) {
            iconAdapter = (IconPagerAdapter) adapter;
        }
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            final int iconResId = iconAdapter != null ? iconAdapter.getIconResId(i) : 0;
            addTab(i, title, iconResId);
        }
        // Clamps a stale index after the adapter shrinks. Example: currentItem 5 with 3 pages
        // becomes 2; with 0 pages it becomes -1 and no tab is selected.
        if (this.currentItem >= count) {
            this.currentItem = count - 1;
        }
        setCurrentItem(this.currentItem);
        // The tab count changed, so a new layout pass recomputes tabWidth.
        requestLayout();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // The initial position is applied after the rebuild and replaces the clamped currentItem.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        this.currentItem = item;
        // Moves without animation; the pager may then call onPageSelected, which comes back here
        // with the same index.
        viewPager.setCurrentItem(item, false);

        final int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = tabLayout.getChildAt(i);
            // Exactly one tab is selected when item is in range, and none when it is out of range.
            final boolean isSelected = i == item;
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(item);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Receives every page event this indicator gets from the pager, after the indicator has
        // handled it.
        this.pageListener = listener;
    }

    private static final CharSequence EMPTY_TITLE = "";

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            // Read before moving the pager, so a tap on the current tab can be detected as a
            // reselect.
            final int oldSelected = viewPager.getCurrentItem();
            final int newSelected = tabView.getTabIndex();
            viewPager.setCurrentItem(newSelected, false);
            // The reselect listener fires only for a tap on the tab already shown. Other taps
            // reach setCurrentItem through the pager's onPageSelected.
            if (oldSelected == newSelected && reselectedListener != null) {
                reselectedListener.onTabReselected(newSelected);
            }
        }
    };

    private class TabView extends TextView {
        private int tabIndex;
        private int iconWidth;
        private int iconHeight;

        public TabView(Context context) {
            // The default style attribute depends on tabStyle at construction time.
            this(context, null, tabStyle == STYLE_COURSE ? R.attr.tabCourseDetail : R.attr.tabView);
        }

        private int[] getStyleableAttrs() {
            return tabStyle == STYLE_COURSE ? R.styleable.TabCourseDetail : R.styleable.TabView;
        }

        public TabView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            // Icon size attributes that are not set default to 0, which means the drawable's
            // intrinsic size is used.
            TypedArray array = context.obtainStyledAttributes(attrs, getStyleableAttrs(), defStyle, 0);
            iconWidth = array.getDimensionPixelSize(R.styleable.TabView_iconWidth, 0);
            iconHeight = array.getDimensionPixelSize(R.styleable.TabView_iconHeight, 0);
            array.recycle();
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // Re-measure with the shared tab width when one is set.
            if (tabWidth > 0) {
                // Example: a tabWidth of 180 makes every tab exactly 180 px wide, whatever its
                // text length.
                super.onMeasure(MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }

        public void setIconResource(int resId) {
            if (resId > 0) {
                final Drawable drawable = getContext().getResources().getDrawable(resId);
                // Example: with iconWidth 0 and a 48×48 drawable the bounds are 48×48. With
                // iconWidth 32 the width is 32 and the height stays intrinsic.
                final int width = iconWidth == 0 ? drawable.getIntrinsicWidth() : iconWidth;
                final int height = iconHeight == 0 ? drawable.getIntrinsicHeight() : iconHeight;
                drawable.setBounds(0, 0, width, height);
                // setCompoundDrawables uses the bounds set above, and passing the drawable second
                // places it above the text.
                setCompoundDrawables(null, drawable, null, null);
            }
        }

        public int getTabIndex() {
            return tabIndex;
        }
    }
}
