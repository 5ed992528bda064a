/*
 * Shows one phonetic symbol on three swipeable pages (symbol, words, sentences), with a tab strip,
 * a play/pause button and an ad slot. onCreate runs initView and then initData. initView wires the
 * tab arrays and loads the font; initData reads the intent extras, applies the day or night
 * palette, builds the pages and hands them to a ViewPager. Tab taps go through switchTab and
 * swipes through PageChangeListener, and both end in selectTab, so currentTab and the highlighted
 * tab stay in step. The play button keeps its state in its view tag, which startPlayback and
 * pausePlayback flip while driving the AudioPlayer.
 */
package com.talmetor.english.activity.yinbiao;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.adapter.yinbiao.PlayerPageAdapter;
import com.talmetor.english.adapter.yinbiao.TitleMenuAdapter;
import com.talmetor.english.media.AudioPlayer;
import com.talmetor.english.config.UiConfig;
import com.talmetor.english.store.PrefKeys;
import com.talmetor.english.tools.StoragePaths;
import com.talmetor.english.view.dialog.CommonDialogHelper;
import com.talmetor.english.view.widget.MyPlaySeekBar;
import com.talmetor.english.view.yinbiao.PhoneticView;
import com.talmetor.english.view.yinbiao.WordListView;
import com.talmetor.english.view.yinbiao.YinBiaoDuanyuView;

import ui.statusbar.StatusBarHelper;

import java.util.ArrayList;

/**
 * 音标播放
 *
 * 3个页面：音标/单词/短句
 */
public class YinBiaoDetailActivity extends AppBaseActivity {

    /**
     * Intent extra keys: the caller puts the display name under showExtraKey, the data name under
     * dataExtraKey and a string array under wordGroupExtraKey.
     */
    public static final String showExtraKey = "yinbiao_show";
    public static final String dataExtraKey = "yinbiao_data";
    public static final String wordGroupExtraKey = "wordzu";
    /**
     * Static and public, so it belongs to the class rather than to one screen; initData overwrites
     * it with StoragePaths.getYinBiaoPath on every creation.
     */
    public static String basePath;
    @ViewId(value = R.id.topbar_text) TextView titleText;
    // 底部标签栏
    @ViewId(value = R.id.play_books_topmenu_tv01) TextView tabText1;
    @ViewId(value = R.id.play_books_topmenu_tv02) TextView tabText2;
    @ViewId(value = R.id.play_books_topmenu_tv03) TextView tabText3;
    @ViewId(value = R.id.play_books_topmenu_line01) ImageView tabLine1;
    @ViewId(value = R.id.play_books_topmenu_line02) ImageView tabLine2;
    @ViewId(value = R.id.play_books_topmenu_line03) ImageView tabLine3;
    @ViewId(value = R.id.play_books_seekbar) MyPlaySeekBar seekBar;
    @ViewId(value = R.id.play_playorpause) ImageButton playButton;
    @ViewId(value = R.id.play_set) ImageButton settingsButton;
    @ViewId(value = R.id.play_explain) ImageButton explainButton;
    @ViewId(value = R.id.play_practice) ImageButton practiceButton;
    @ViewId(value = R.id.play_layout) RelativeLayout rootLayout;
    @ViewId(value = R.id.play_bottombar_layout) RelativeLayout bottomBarLayout;
    @ViewId(value = R.id.seekbar_night_iv) ImageView nightImage;
    // 主内容区域
    @ViewId(value = R.id.play_viewpager) ViewPager viewPager;
    @ViewId(value = R.id.rl_ad)
    protected RelativeLayout adLayout;
    // 字体设置
    private Typeface typeface;
    /**
     * Filled by initFont from UiConfig and passed, together with typeface, to the word and
     * sentence pages; the symbol page takes neither.
     */
    private int fontSize;
    // 当前标签页
    private int currentTab;
    // 3个自定义View
    private PhoneticView basicPage;
    private WordListView wordPage;
    private YinBiaoDuanyuView sentencePage;
    // Adapter
    private PlayerPageAdapter pageAdapter;
    private ArrayList<View> pages;
    private PageChangeListener pageChangeListener;
    // 音频播放器
    private AudioPlayer player;
    // 标识：音标名字，数据名字
    private String showName;
    private String dataName;
    private String[] wordGroups;
    private TitleMenuAdapter menuAdapter;
    // 播放与暂停
    public String playTag = "play";
    /**
     * The play button's tag holds one of these two strings. onClick compares it with playTag by
     * equals, so a tag of "play" means the next tap starts playback and any other tag means it
     * pauses.
     */
    public String pauseTag = "pause";
    // 底栏标签
    private TextView[] tabTexts = new TextView[3];
    /**
     * selectTab loops to tabTexts.length and indexes tabLines with the same i, so both arrays must
     * stay the same size as the number of tabs, three here.
     */
    private ImageView[] tabLines = new ImageView[3];
    private String[] menuTitles={"基础知识","字母发音","音标对比","精品课程"};

    // 底栏各种样式
    private int normalColor;
    private int selectColor;
    private int navNormalColor;
    private int navSelectColor;
    private int navBgColor;

    private boolean nightMode;
    private int explainColor;

    private Drawable lineDrawableRes = null;

    /**
     * Created with the field initializers, so it already exists when initData passes it to the
     * AudioPlayer.
     */
    private MessageHandler handler = new MessageHandler();
    private boolean initialized = true;


    @Override
    protected int getLayoutId() {
        return R.layout.act_yinbiao_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData. It fills tabTexts/tabLines and loads typeface and
        // fontSize, which initData reads through selectTab(0) and the page constructors. If the
        // calls were reversed, the arrays would still hold nulls, and the pages would get a null
        // typeface and size 0.
        initView();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarHelper.setColor(activity, getResources().getColor(R.color.color_titlebg));
        // showNativeExpressView reports whether an ad was placed, and the slot is hidden when it
        // was not, so no empty gap is left. Running this on every resume pairs with the clean-up
        // in onPause.
        boolean adAvailable = AdManager.getInstance().showNativeExpressView(activity, adLayout);
        adLayout.setVisibility(adAvailable ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 移除广告
        AdManager.getInstance().cleanNativeExpressView(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The symbol page's players (clip and video) are freed with the screen.
        if (basicPage != null) {
            basicPage.release();
        }
    }

    /**
     * 初始化UI
     */
    private void initView() {
        // 初始化字体设置
        initFont();

        // 底部标签
        tabTexts[0] = tabText1;
        tabTexts[1] = tabText2;
        tabTexts[2] = tabText3;

        // 下划线分隔提示
        tabLines[0] = tabLine1;
        tabLines[1] = tabLine2;
        tabLines[2] = tabLine3;

        // This local array shadows the tabTexts field, which is why the loop writes through
        // this.tabTexts. The loop length comes from the labels, so there must be no more labels
        // than tab views.
        String[] tabTexts = {"音标","单词","短句",};

        for (int i = 0; i < tabTexts.length; i++) {
            this.tabTexts[i].setText(tabTexts[i]);
        }
    }

    /**
     * 初始化字体设置
     */
    private void initFont() {
        typeface = Typeface.createFromAsset(getAssets(), UiConfig.fontPath);
        fontSize = UiConfig.fontSize;
    }

    /**
     * 数据显示
     */
    private void initData() {

        // getStringExtra and getStringArrayExtra return null when an extra is absent. These values
        // go unchecked into the title and the page constructors.
        showName = getIntent().getStringExtra(showExtraKey);
        dataName = getIntent().getStringExtra(dataExtraKey);
        wordGroups = getIntent().getStringArrayExtra(wordGroupExtraKey);
        titleText.setText(showName);
        // Set before the pages are built, so anything that reads this static path while they are
        // being constructed sees this screen's folder.
        basePath = StoragePaths.getYinBiaoPath(activity);
        currentTab = 0;

        // 夜间模式相关属性设置
        applyNightMode();

        // 音频播放器
        player = new AudioPlayer(activity, handler);
        initialized = true;

        // Runs after applyNightMode because selectTab paints the unselected tabs with
        // navNormalColor. Before that call the field is still 0, a fully transparent colour, and
        // the labels would not show.
        selectTab(0);

        // 页面
        getLayoutInflater();
        // Kept in a field so onDestroy can release it.
        basicPage = new PhoneticView(activity, showName, dataName);
        wordPage = new WordListView(activity, typeface, fontSize, showName, dataName, wordGroups);
        sentencePage = new YinBiaoDuanyuView(activity, typeface, fontSize, dataName, new String[]{"duanyu", "juzi"});

        // 分页管理
        pages = new ArrayList<View>();
        // The order of adds is the ViewPager position order and must match the tab indexes that
        // switchTab and onPageSelected use: 0 symbol, 1 words, 2 sentences.
        pages.add(basicPage.getRootView());
        pages.add(wordPage.getRootView());
        pages.add(sentencePage.getView());
        pageAdapter = new PlayerPageAdapter(pages);

        pageChangeListener = new PageChangeListener();
        pageChangeListener.setAutoSwitch(false);

        viewPager.setAdapter(pageAdapter);
        // Item 0 is set before the listener is attached, so no onPageSelected fires for the first
        // page; selectTab(0) above has already highlighted it.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(pageChangeListener);

        // 播放重置
        resetPlayButton();
    }

    /**
     * 夜间模式相关属性
     */
    private void applyNightMode() {
        // Defaults to day mode when no flag is stored. Each branch fills the same colour fields
        // from its own palette, so later code can read them without checking the mode.
        nightMode = PrefKeys.getPref(activity, "key_is_night", Boolean.class, false);
        if (nightMode) {
            lineDrawableRes = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.line_dark));

            normalColor = getResources().getColor(R.color.dark_normal_text_color);
            selectColor = getResources().getColor(R.color.dark_select_text_color);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));

            // 底栏各种样式
            navNormalColor = getResources().getColor(R.color.dark_normal_text_color);
            navSelectColor = getResources().getColor(R.color.dark_select_text_color);
            navBgColor = getResources().getColor(R.color.dark_bg_color);

            // Only the night branch touches this image; in day mode it keeps whatever visibility
            // the layout gives it.
            nightImage.setVisibility(View.VISIBLE);

            explainColor = getResources().getColor(R.color.explain_color_night);
            bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.dark_bottom_color));

        } else {
            lineDrawableRes = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bg_line));

            normalColor = getResources().getColor(R.color.common_txt_color);
            selectColor = getResources().getColor(R.color.textgreen);
            rootLayout.setBackgroundColor( getResources().getColor(R.color.white));

            navNormalColor = getResources().getColor(R.color.common_txt_color);
            navSelectColor = getResources().getColor(R.color.black);
            navBgColor = getResources().getColor(R.color.commonbg_color);

            explainColor = getResources().getColor(R.color.explain_color_day);
            bottomBarLayout.setBackgroundColor( getResources().getColor(R.color.bottom_bar_bg_color));

        }
    }

    /**
     * 更改标签颜色/隐藏或显示分割线
     */
    private void selectTab(int id) {
        // Every tab is cleared first (transparent background, navNormalColor text, hidden
        // underline) and only id is then marked, so exactly one tab is highlighted. The selected
        // text colour comes from one fixed resource in both modes. id must lie in 0..2, or the
        // array access throws.
        for (int i = 0; i < tabTexts.length; i++) {
            tabTexts[i].setBackgroundColor(getResources().getColor(R.color.transparent));
            tabTexts[i].setTextColor(navNormalColor);
            tabLines[i].setVisibility(View.INVISIBLE);
        }

        tabTexts[id].setTextColor(getResources().getColor(R.color.bottom_bar_text_color_select));
        tabLines[id].setVisibility(View.VISIBLE);
    }

    /**
     * 重置播放标识
     */
    private void resetPlayButton() {
        playButton.setTag(playTag);
        playButton.setImageResource(R.drawable.ic_play);
    }

    /**
     * 切换标签，同时切换页面
     * @param tabId 标签id
     */
    public void switchTab(int tabId, boolean animSwitch) {
        // Returns early when the tab is already showing, so tapping the current tab changes
        // nothing here, though onClick still calls showControlTip afterwards. Otherwise
        // setCurrentItem fires onPageSelected, which repeats the currentTab and selectTab updates.
        if (currentTab == tabId) {
            return;
        } else {
            currentTab = tabId;
        }
        selectTab(tabId);

        pageChangeListener.setAutoSwitch(animSwitch);
        viewPager.setCurrentItem(currentTab);
    }

    /**
     * 提示
     */
    private void showControlTip() {
        // The tip shows only while the stored flag is true, which is the default when nothing is
        // saved, and false is then stored, so the dialog appears on the first tab tap alone. The
        // comparison screen reads and writes the same key string.
        Boolean tipFirst = PrefKeys.getPref(activity, "key_is_control_change_click_show", Boolean.class, true);
        if (tipFirst) {
            showTipDialog(getResources().getString(R.string.control_change_tip_click), "我知道了");
            PrefKeys.putPref(activity, "key_is_control_change_click_show", false);
        }
    }

    /**
     * 提示对话框
     */
    private void showTipDialog(String content, String buttonText) {
        // The anonymous subclass supplies onConfirm, which only cancels the dialog it receives.
        CommonDialogHelper dialogHelper = new CommonDialogHelper(activity) {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.cancel();
            }
        };
        dialogHelper.showSimpleTipDialog(content, buttonText);
    }

    /**
     * 播放，并设置按钮图标
     */
    private void startPlayback() {
        showPauseIcon();
        player.play();
    }

    /**
     * 暂停播放，并设置按钮图标
     */
    private void pausePlayback() {
        resetPlayButton();
        player.pause();
    }

    /**
     * 暂停按钮图标
     */
    private void showPauseIcon() {
        playButton.setTag(pauseTag);
        playButton.setImageResource(R.drawable.ic_pause);
    }

    @OnClick(value = { R.id.topbar_left_iv, R.id.play_books_topmenu_tv01, R.id.play_books_topmenu_tv02, R.id.play_books_topmenu_tv03, R.id.play_playorpause, R.id.play_explain, R.id.play_set })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_playorpause:
                // Example: after initData the tag is "play", so the first tap calls startPlayback,
                // which sets "pause". The second tap fails the equals check and calls
                // pausePlayback, which sets "play" again.
                if (playButton.getTag().toString().equals(playTag)) {
                    startPlayback();
                } else {
                    pausePlayback();
                }
                break;

            case R.id.play_books_topmenu_tv01:
                switchTab(0, false);
                showControlTip();
                break;

            case R.id.play_books_topmenu_tv02:
                switchTab(1, false);
                showControlTip();
                break;
            case R.id.play_books_topmenu_tv03:
                switchTab(2, false);
                showControlTip();
                break;

            case R.id.topbar_left_iv:
                finish();
                break;
        }
    }

    /**
     * 页面切换监听
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        private boolean autoSwitch;

        @Override
        public void onPageScrollStateChanged(int state) {

        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        @Override
        public void onPageSelected(int position) {
            // Runs both for swipes and for setCurrentItem calls from switchTab, which keeps
            // currentTab and the highlight matched to the page actually shown.
            currentTab = position;
            selectTab(position);
        }

        public boolean isAutoSwitch() {
            return autoSwitch;
        }

        public void setAutoSwitch(boolean autoSwitch) {
            this.autoSwitch = autoSwitch;
        }

    }

    /**
     * 消息接收
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }

}
