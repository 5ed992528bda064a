/*
 * Shows one unit's explanation as a row of tabs above a ViewPager of WebView pages. initData reads
 * the extras and the theme, then loadContent reads the unit's raw text on a background thread. The
 * loader splits the text into tab titles and page bodies and wraps each page in a day or night
 * HTML template. When it finishes, it posts a message to TabContentHandler, which builds the tabs
 * and pages on the thread that created the activity. Tabs and pages match by index, and tab taps
 * (via switchTab) and swipes (via PageChangeListener) both restyle the tabs and update currentTab.
 */
package com.talmetor.english.activity.yinbiao;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.util.Logger;
import com.geek.thread.BackgroundExecutor;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.adapter.yinbiao.PlayerPageAdapter;
import com.talmetor.english.config.UiConfig;
import com.talmetor.english.store.PrefKeys;

import ui.statusbar.StatusBarHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 语音检查的课文分页讲解内容
 */
public class ExplainTabActivity extends AppBaseActivity {
    @ViewId(R.id.topbar_text)
    TextView titleView;
    @ViewId(R.id.explain_tab_topmenu_layout)
    LinearLayout tabLayout;
    @ViewId(R.id.explain_tab_top_twoline)
    ImageView twoLineImage;
    @ViewId(R.id.explain_tab_layout)
    View rootView;
    @ViewId(R.id.play_viewpager)
    ViewPager viewPager;
    @ViewId(R.id.rl_ad)
    RelativeLayout adContainer;

    private int termIndex;                      // 上个页面传过来的学期标识ID
    public static final String termIndexKey = "term_index";
    private int unitIndex;                      // 上个页面传过来的单元标识ID
    public static final String unitIndexKey = "unit_index";
    private String unitName;                    // 上个页面传过来的单元名称
    public static final String unitNameKey = "unit_name";
    /**
     * ExamExplainUnitActivity computes this as its first raw ID plus the unit index.
     */
    private int explainRawId;                   // 上个页面传过来的课文文本ID
    public static final String explainRawIdKey = "explain_raw_id";
    // 内容的页面列表
    private ArrayList<View> pageViews;
    private ArrayList<TextView> tabViews;
    // 从raw资源读取的数据
    private ArrayList<String> contents;

    /**
     * Index of the visible tab and page; switchTab and onPageSelected keep it equal to the
     * ViewPager's current item.
     */
    private int currentTab;
    private boolean nightMode;

    private int tabTextColor;           // 未选标签的文本颜色
    private int selectedTabTextColor;   // 已选标签的文本颜色
    private int tabSelectedBg;          // 已选定的选项卡的背景颜色
    private int whiteColor;             // 白色的资源
    private int menuBg;                 // 标签的背景颜色
    private Drawable tabDrawable;       // 标签左侧的图片
    private Drawable tabSelectedDrawable; // 已选定标签底部的图片
    private int textColor;
    private int unselectedTextColor;    // 未选中的文本颜色
    private int textSize;               // 文字的大小


    /**
     * Parsed from the first line of the raw text. It stays null until the background load runs,
     * and the handler reads it.
     */
    private String[] tabTitles;

    private PageChangeListener pageListener;
    private TabContentHandler loadHandler;

    private int lineDrawable = 0;
    private PlayerPageAdapter pagerAdapter;

    public ExplainTabActivity() {
        // Created in the constructor, so the Handler binds to the looper of the thread that builds
        // the activity, and messages posted from the loader thread are handled there.
        loadHandler = new TabContentHandler();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_explain_tab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置头部的颜色
        StatusBarHelper.setStatusBarColor(activity, getResources().getColor(R.color.color_titlebg));

        // The ad container is hidden when the ad manager reports that no ad was shown; onPause
        // clears the ad again.
        boolean success = AdManager.getInstance().showNativeExpressView(activity, adContainer);
        adContainer.setVisibility(success ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getInstance().cleanNativeExpressView(activity);
    }

    private void initView() {

    }

    private void initData() {
        // 记录传过来的参数
        termIndex = getIntent().getIntExtra(termIndexKey, 0);
        unitIndex = getIntent().getIntExtra(unitIndexKey, 0);
        unitName = getIntent().getStringExtra(unitNameKey);
        explainRawId = getIntent().getIntExtra(explainRawIdKey, 0);

        contents = new ArrayList<String>();
        pageViews = new ArrayList<>();
        tabViews = new ArrayList<>();
        currentTab = 0;

        titleView.setText(unitName);

        // This must run before the load starts, because the loader picks its template from
        // nightMode. It must also run before the handler, which styles tabs with the colors and
        // drawables set here.
        applyThemeColors();

        // 默认开启第一个
        updateTabs(0);

        // 在后台线程加载内容
        loadContent();
    }

    /**
     * Marks tab i as selected and all others as normal. The call from initData loops over an
     * empty list; the first tab gets its selected style when the handler creates it.
     */
    private void updateTabs(int i) {
        for (int t = 0; t < tabViews.size(); t++) {
            if (t == i) {
                styleSelectedTab(tabViews.get(t));
            } else {
                styleNormalTab(tabViews.get(t));
            }
        }
    }

    private void styleSelectedTab(TextView tab) {
        tab.setBackgroundColor(tabSelectedBg);
        // setCompoundDrawables draws each drawable with its own bounds, which applyThemeColors sets.
        // The bottom drawable marks the selected tab.
        tab.setCompoundDrawables(tabDrawable, null, null, tabSelectedDrawable);
        tab.setTextColor(selectedTabTextColor);
    }

    private void styleNormalTab(TextView tab) {
        tab.setBackgroundColor(getResources().getColor(R.color.transparent));
        tab.setTextColor(tabTextColor);
        tab.setCompoundDrawables(tabDrawable, null, null, null);
    }

    /**
     * Reads night mode from preferences and assigns the tab text colors, the tab backgrounds, and
     * the left and bottom drawables that styleSelectedTab and styleNormalTab use.
     */
    private void applyThemeColors() {
        nightMode = PrefKeys.getPref(activity, "key_is_night", Boolean.class, false);
        if (nightMode) {
            textColor = getResources().getColor(R.color.dark_normal_text_color);
            rootView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
        } else {
            textColor = getResources().getColor(R.color.dialog_title_txt_color);
            rootView.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // The root background set in this block replaces the one set just above.
        if (nightMode) {
            lineDrawable = R.drawable.line_dark;
            unselectedTextColor = getResources().getColor(R.color.tab_normal_tv_color_night);
            textColor = getResources().getColor(R.color.tab_select_tv_color_night);
            rootView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));

            tabTextColor = getResources().getColor(R.color.tab_normal_tv_color_night);
            selectedTabTextColor = getResources().getColor(R.color.tab_select_tv_color_night);
            tabSelectedBg = getResources().getColor(R.color.dark_bg_color);
            menuBg = getResources().getColor(R.color.tab_normal_color_night);
            tabSelectedBg = getResources().getColor(R.color.tab_select_color_night);
            tabDrawable = getResources().getDrawable(R.drawable.tab_row_night);
            tabSelectedDrawable = getResources().getDrawable(R.drawable.tab_select_line_night);
            twoLineImage.setBackgroundResource(R.drawable.two_line_night);
        } else {
            lineDrawable = R.drawable.bg_line;
            unselectedTextColor = getResources().getColor(R.color.tab_normal_tv_color_day);
            textColor = getResources().getColor(R.color.tab_select_tv_color_day);
            rootView.setBackgroundColor(getResources().getColor(R.color.commonbg_color));

            tabTextColor = getResources().getColor(R.color.tab_normal_tv_color_day);
            selectedTabTextColor = getResources().getColor(R.color.tab_select_tv_color_day);
            tabSelectedBg = getResources().getColor(R.color.commonbg_color);
            whiteColor = getResources().getColor(R.color.white);
            menuBg = getResources().getColor(R.color.tab_normal_color_day);
            tabSelectedBg = getResources().getColor(R.color.tab_select_color_day);
            tabDrawable = getResources().getDrawable(R.drawable.tab_row);
            tabSelectedDrawable = getResources().getDrawable(R.drawable.tab_select_line);
            twoLineImage.setBackgroundResource(R.drawable.two_line);
        }
        // Bounds are set to each drawable's minimum size because setCompoundDrawables draws
        // drawables with the bounds they already have, and a new drawable's bounds are empty.
        tabDrawable.setBounds(0, 0, tabDrawable.getMinimumWidth(),
                tabDrawable.getMinimumHeight());
        tabSelectedDrawable.setBounds(0, 0,
                tabSelectedDrawable.getMinimumWidth(),
                tabSelectedDrawable.getMinimumHeight());
        tabLayout.setBackgroundColor(menuBg);
    }

    private void loadContent() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The font size is read from the shared UI config at load time, so the pages built
                // here keep that size until the screen is created again.
                textSize = UiConfig.fontSize;
                readExplainFile(explainRawId);

                String tpl = null;
                if (nightMode) {
                    tpl = readRawText(R.raw.template_night);
                } else {
                    tpl = readRawText(R.raw.template_day);
                }

                // Scales the template's two fixed sizes to the configured font. With a font size
                // of 16, 12px becomes 15px and 13px becomes 17px, because the integer arithmetic
                // is done before "px" is appended.
                tpl = tpl.replace("12px", textSize - 1 + "px");
                tpl = tpl.replace("13px", textSize + 1 + "px");

                for (int i = 0; i < contents.size(); i++) {
                    String str = contents.get(i);
                    // The same left-to-right evaluation applies here: a font size of 16 turns 16px
                    // into 19px.
                    str = str.replace("16px", textSize + 3 + "px");
                    str = str.replaceAll("#337FE5", "#5091d2");
                    // Each page body is placed in the template at the marker text content_value,
                    // and the full page replaces the plain body in the list.
                    contents.set(i, tpl.replace("content_value", str));
                }
                // Posted only after every page is templated, so the handler sees the finished
                // list. The handler does not check the message code 0.
                loadHandler.obtainMessage(0).sendToTarget();
            }
        });

    }

    /**
     * Splits the raw text into pages. The first line holds the tab titles separated by
     * underscores; if it gives fewer than two titles, it becomes the start of the first page
     * instead. Each later line is trimmed and appended with no separator, and a line starting with
     * * closes the current page. For example, the lines A_B, x, *, y give titles A and B and pages
     * x and y.
     */
    private String readExplainFile(int explainRawId) {
        StringBuffer sb = new StringBuffer();
        InputStream is = null;
        Reader r = null;
        try {
            is = getResources().openRawResource(explainRawId);
            r = new InputStreamReader(is, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        BufferedReader br = new BufferedReader(r);
        String line = null;

        try {
            line = br.readLine();
            tabTitles = line.split("_");
            if (tabTitles.length < 2) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        while (true) {
            try {
                line = br.readLine();

                if (line == null) {
                    break;
                }
                if (line.trim().startsWith("*")) {
                    contents.add(sb.toString());
                    sb = new StringBuffer();
                } else {
                    sb.append(line.trim());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Adds the last page, which no * line closes, so a text with no * lines still yields one
        // page.
        contents.add(sb.toString());

        try {
            br.close();
            r.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Returns a whole raw text resource as one string, trimming each line and joining the lines
     * with no separator.
     */
    public String readRawText(int rawid) {
        Reader r = null;
        InputStream is = null;
        StringBuffer sb = new StringBuffer();

        try {
            is = getResources().openRawResource(rawid);
            r = new InputStreamReader(is, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        BufferedReader br = new BufferedReader(r);
        String line = null;

        while (true) {
            try {
                line = br.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line.trim());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (br != null) {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (r != null) {
            try {
                r.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    @OnClick(R.id.topbar_left_iv)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_left_iv:
                finish();
                break;
        }
    }

    class TabContentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Creates one tab per title, each with layout weight 1 so the tabs share the row width
            // equally. The first tab is styled as selected to match currentTab 0.
            for (int i = 0; i < tabTitles.length; i++) {
                final TextView tab = new TextView(activity);
                tab.setText(tabTitles[i]);
                tab.setGravity(Gravity.CENTER);
                tab.setTextSize(16);

                if (i == 0) {
                    styleSelectedTab(tab);
                } else {
                    styleNormalTab(tab);
                }

                Logger.debug(tag, "tab = " + tabTitles[i]);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                tabLayout.addView(tab, lp);
                tabViews.add(tab);

                // Copied into a final local so that each click listener keeps its own tab index.
                final int index = i;
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchTab(index, false);
                    }
                });
            }

            // With a single title, the tab row is hidden and only the page shows.
            if (tabTitles.length < 2) {
                tabLayout.setVisibility(View.GONE);
            }

            // Creates one WebView per page and loads it from its HTML string with no base URL. The
            // transparent background lets the root color from applyThemeColors show through.
            for (int i = 0; i < contents.size(); i++) {
                WebView wv = new WebView(activity);
                wv.setVerticalScrollBarEnabled(false);
                wv.setBackgroundColor(Color.TRANSPARENT);
                pageViews.add(wv);
                wv.loadDataWithBaseURL(null, contents.get(i), "text/html", "utf-8", null);
            }

            pagerAdapter = new PlayerPageAdapter(pageViews);
            pageListener = new PageChangeListener();

            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            // pageListener is assigned only in this handler, and switchTab uses it; switchTab is
            // called only from the tab click listeners, which are also set up in this handler.
            viewPager.setOnPageChangeListener(pageListener);
        }
    }

    /**
     * Does nothing when indexTab is already current. A swipe also updates currentTab, through
     * onPageSelected.
     */
    public void switchTab(int indexTab, boolean smoothScroll) {
        // Tab clicks pass false for smoothScroll, and the value is stored on the listener.
        if (currentTab != indexTab) {
            updateTabs(indexTab);
            currentTab = indexTab;
            pageListener.setSmoothScroll(smoothScroll);
            viewPager.setCurrentItem(currentTab);
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        private boolean isSmoothScroll;

        @Override
        public void onPageSelected(int position) {
            // Runs both for swipes and for the setCurrentItem call in switchTab, so the tab
            // styling stays in step with the visible page.
            currentTab = position;
            updateTabs(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        public boolean getSmoothScroll() {
            return isSmoothScroll;
        }

        public void setSmoothScroll(boolean isSmoothScroll) {
            this.isSmoothScroll = isSmoothScroll;
        }
    }
}
