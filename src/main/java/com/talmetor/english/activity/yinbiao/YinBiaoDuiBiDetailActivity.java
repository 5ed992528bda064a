/*
 * Compares two phonetic symbols on four swipeable pages (symbol, words, sentences, practice), with
 * a tab strip, a play/pause button and an ad slot. The showName and dataName extras each carry
 * both symbols joined by an underscore, and initData splits them into left and right halves that
 * every page constructor receives. initView must run before initData. Tab taps go through
 * switchTab and swipes through PageChangeListener, and both end in selectTab. The play button's
 * view tag records whether the next tap plays or pauses the AudioPlayer.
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
import android.view.LayoutInflater;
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
import com.talmetor.english.media.AudioPlayer;
import com.talmetor.english.config.UiConfig;
import com.talmetor.english.store.PrefKeys;
import com.talmetor.english.tools.StoragePaths;
import com.talmetor.english.view.dialog.CommonDialogHelper;
import com.talmetor.english.view.widget.MyPlaySeekBar;
import com.talmetor.english.view.yinbiao.PracticeView;
import com.talmetor.english.view.yinbiao.SentenceCompareView;
import com.talmetor.english.view.yinbiao.WordCompareView;
import com.talmetor.english.view.yinbiao.YinBiaoDuiBiView;

import ui.statusbar.StatusBarHelper;

import java.util.ArrayList;

/**
 * 音标对比
 *
 * 4个界面：音标/单词/短句/练习
 */
public class YinBiaoDuiBiDetailActivity extends AppBaseActivity {

    /**
     * Both extras must hold two names joined by "_"; initData splits each one into a left half and
     * a right half.
     */
    public static final String showExtraKey = "yinbiao_show";
    public static final String dataExtraKey = "yinbiao_data";

    /**
     * Static; initData overwrites it on every creation.
     */
    public static String basePath;

    @ViewId(value = R.id.topbar_text) TextView titleText;

    // 底部标签栏
    @ViewId(value = R.id.play_books_topmenu_tv01) TextView tabText1;
    @ViewId(value = R.id.play_books_topmenu_tv02) TextView tabText2;
    @ViewId(value = R.id.play_books_topmenu_tv03) TextView tabText3;
    @ViewId(value = R.id.play_books_topmenu_tv04) TextView tabText4;
    @ViewId(value = R.id.play_books_topmenu_line01) ImageView tabLine1;
    @ViewId(value = R.id.play_books_topmenu_line02) ImageView tabLine2;
    @ViewId(value = R.id.play_books_topmenu_line03) ImageView tabLine3;
    @ViewId(value = R.id.play_books_topmenu_line04) ImageView tabLine4;
    @ViewId(value = R.id.play_books_seekbar) MyPlaySeekBar seekBar;
    @ViewId(value = R.id.play_set) ImageButton settingsButton;
    @ViewId(value = R.id.play_explain) ImageButton explainButton;
    @ViewId(value = R.id.play_practice) ImageButton practiceButton;
    @ViewId(value = R.id.play_layout) RelativeLayout rootLayout;
    @ViewId(value = R.id.play_bottombar_layout) RelativeLayout bottomBarLayout;
    @ViewId(value = R.id.seekbar_night_iv) ImageView nightImage;
    // 主内容区域
    @ViewId(value = R.id.play_viewpager) ViewPager viewPager;
    @ViewId(value = R.id.play_playorpause) ImageButton playButton;
    @ViewId(value = R.id.rl_ad)
    protected RelativeLayout adLayout;


    // 4个Item
    private YinBiaoDuiBiView basicPage;
    private WordCompareView wordPage;
    private SentenceCompareView sentencePage;
    private PracticeView practicePage;

    // Adapter
    private PlayerPageAdapter pageAdapter;
    private ArrayList<View> pages;
    private PageChangeListener pageChangeListener;

    // 当前标签页
    private int currentTab;
    private boolean nightMode;

    // 音频播放器
    private AudioPlayer player;
    // 两个音标名/显示名/数据名
    private String showName;
    private String leftName;
    private String rightName;
    private String dataName;
    private String leftData;
    private String rightData;
    private ArrayList<Integer> selectedIndexes;
    // 字体设置和字体大小
    private Typeface typeface;
    private int fontSize;
    private ArrayList<String> labels;

    // 播放与暂停
    public String playTag = "play";
    /**
     * The play button's tag holds one of these strings. onClick treats a tag equal to playTag as
     * "start on next tap" and any other tag as "pause on next tap".
     */
    public String pauseTag = "pause";

    // 底栏标签
    private ImageView[] tabLines = new ImageView[4];
    /**
     * One slot per tab. selectTab indexes both arrays with the same i up to tabTexts.length, so
     * they must keep the same size, four here.
     */
    private TextView[] tabTexts = new TextView[4];
    private boolean pendingFlag;
    // 底栏各种样式
    private int normalColor;
    private int selectColor;
    private int navNormalColor;
    private int navSelectColor;
    private int navBgColor;
    private int explainColor;

    private Drawable lineDrawableRes = null;

    /**
     * Built with the field initializers, so it exists when initData hands it to the AudioPlayer.
     */
    private MessageHandler handler = new MessageHandler();
    private boolean initialized = true;

    @Override
    protected int getLayoutId() {
        return R.layout.act_play_duibi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first. It fills the tab arrays and loads typeface and fontSize,
        // which initData reads through selectTab(0) and the page constructors. In the
        // reverse order the arrays hold nulls and the pages get a null typeface and size 0.
        initView();
        initData();
    }
    @Override
    protected void onResume() {
        super.onResume();
        StatusBarHelper.setColor(activity, getResources().getColor(R.color.color_titlebg));
        // The slot is shown only when showNativeExpressView reports that an ad was placed, which
        // avoids an empty gap. onPause removes the ad, so each resume places it again.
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
        // 字体设置
        initFont();

        // 下划线分隔提示
        tabLines[0] = tabLine1;
        tabLines[1] = tabLine2;
        tabLines[2] = tabLine3;
        tabLines[3] = tabLine4;

        // 底部标签
        tabTexts[0] = tabText1;
        tabTexts[1] = tabText2;
        tabTexts[2] = tabText3;
        tabTexts[3] = tabText4;

        // The loop runs over the labels, so there must be no more labels than entries in tabTexts.
        String[] texts={"音标","单词","短句","练习"};

        for (int i = 0; i < texts.length; i++) {
            tabTexts[i].setText(texts[i]);
        }
    }

    /**
     * 初始化数据和页面
     */
    private void initData() {
        // 初始化音标名字
        showName = getIntent().getStringExtra(showExtraKey);
        dataName = getIntent().getStringExtra(dataExtraKey);
        // Points at the comparison folder from StoragePaths.getDuiBiPath, which is separate from
        // the single-symbol screen's static path.
        basePath = StoragePaths.getDuiBiPath(activity);

        // Example: showName "x_y" gives leftName "x", rightName "y" and the title "x对比y". Text
        // after a second underscore is dropped. A name without "_" splits into one element, so [1]
        // throws ArrayIndexOutOfBoundsException, and a missing extra makes split throw
        // NullPointerException.
        String[] yinbiaoNames = showName.split("_");
        leftName = yinbiaoNames[0];
        rightName = yinbiaoNames[1];
        titleText.setText(leftName + "对比" + rightName);

        // Split the same way as showName. The halves must line up with the names, because every
        // page takes them in the order left name, left data, right name, right data.
        String[] dataNames = dataName.split("_");
        leftData = dataNames[0];
        rightData = dataNames[1];

        selectedIndexes = new ArrayList<Integer>();
        labels = new ArrayList<String>();

        // 第一个页面
        currentTab = 0;

        // Must come before selectTab(0), which paints the unselected tabs with navNormalColor.
        // Until this call that field is 0, a transparent colour.
        applyNightMode();

        // 音频播放器
        player = new AudioPlayer(activity, handler);

        initialized = true;
        // 选中第一个标签
        selectTab(0);


        LayoutInflater inflater = getLayoutInflater();
        // Held in a field so onDestroy can release it. It is the only page built without the
        // shared typeface and fontSize.
        basicPage = new YinBiaoDuiBiView(activity,leftName,leftData,rightName,rightData);

        wordPage = new WordCompareView(activity, typeface, fontSize, leftName, leftData, rightName, rightData);
        sentencePage = new SentenceCompareView(activity, typeface, fontSize, leftName, leftData, rightName, rightData);
        practicePage = new PracticeView(activity, typeface, fontSize, leftName, leftData, rightName, rightData);

        // 分页管理
        inflater.inflate(R.layout.view_duibi_word, null);
        inflater.inflate(R.layout.view_duibi_word, null);
        inflater.inflate(R.layout.view_duibi_word, null);

        pages = new ArrayList<View>();

        // The add order sets the ViewPager positions and must match the tab indexes 0 to 3 that
        // switchTab and onPageSelected use: symbol, words, sentences, practice.
        pages.add(basicPage.getView());
        pages.add(wordPage.getRootView());
        pages.add(sentencePage.getRootView());
        pages.add(practicePage.getRootView());

        pageAdapter = new PlayerPageAdapter(pages);
        pageChangeListener = new PageChangeListener();
        pageChangeListener.setAutoSwitch(false);

        viewPager.setAdapter(pageAdapter);
        // The page is set before the listener is attached, so no onPageSelected fires for it;
        // selectTab(0) above has already highlighted the first tab.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(pageChangeListener);

        // 播放按钮重置
        resetPlayButton();

    }

    /**
     * 字体设置
     */
    private void initFont() {
        typeface = Typeface.createFromAsset(getAssets(), UiConfig.fontPath);
        fontSize = UiConfig.fontSize;
    }

    /**
     * 夜晚样式设置
     */
    private void applyNightMode() {
        // 初始化夜晚设置
        nightMode = PrefKeys.getPref(activity, "key_is_night", Boolean.class, false);
        // Defaults to day mode when no flag is saved. Both branches fill the same colour fields,
        // so later code can read them without checking the mode, while only the night branch makes
        // nightImage visible.
        if (nightMode) {
            lineDrawableRes = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.line_dark));
            normalColor = getResources().getColor(R.color.dark_normal_text_color);
            selectColor = getResources().getColor(R.color.dark_select_text_color);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));

            // 底栏各种样式
            navNormalColor = getResources().getColor(R.color.dark_normal_text_color);
            navSelectColor = getResources().getColor(R.color.dark_select_text_color);
            navBgColor = getResources().getColor(R.color.dark_bg_color);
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
     * 选择标签，设置TextView和下划线属性
     */
    private void selectTab(int id) {
        // Every tab is reset first (transparent background, navNormalColor text, hidden underline)
        // and then id alone is marked, so exactly one tab stays highlighted. The selected colour
        // is one fixed resource in both modes. id must be in 0..3, or the array access throws.
        for (int i = 0; i < tabTexts.length; i++) {
            tabTexts[i].setBackgroundColor(getResources().getColor(R.color.transparent));
            tabTexts[i].setTextColor(navNormalColor);
            tabLines[i].setVisibility(View.INVISIBLE);
        }

        tabTexts[id].setTextColor(getResources().getColor(R.color.bottom_bar_text_color_select));
        tabLines[id].setVisibility(View.VISIBLE);
    }

    /**
     * 恢复播放按钮
     */
    private void resetPlayButton() {
        playButton.setTag(playTag);
        playButton.setImageResource(R.drawable.ic_play);
    }

    /**
     * 切换标签和页面
     */
    public void switchTab(int position, boolean autoSwitch) {
        // Tapping the tab that is already showing returns here without changes. Otherwise
        // currentTab is set before setCurrentItem, which fires onPageSelected, and that repeats
        // the same update.
        if (currentTab == position) {
            return;
        } else {
            currentTab = position;
        }
        selectTab(position);
        pageChangeListener.setAutoSwitch(autoSwitch);
        viewPager.setCurrentItem(currentTab);

    }

    /**
     * 标签提示
     */
    private void showControlTip() {
        // Shown only while the stored flag is true, which is the default when nothing is saved,
        // and false is written right after, so only the first tab tap opens the dialog. The
        // single-symbol screen uses the same key string.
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
        // onConfirm only cancels the dialog it is passed.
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
        // The tag changes before player.play, so a tap that arrives next already sees the pause
        // state.
        showPauseIcon();
        player.play();
    }

    /**
     * 暂停，并修改按钮图标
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

    @OnClick(value = { R.id.topbar_left_iv, R.id.play_books_topmenu_tv01, R.id.play_books_topmenu_tv02, R.id.play_books_topmenu_tv03, R.id.play_books_topmenu_tv04, R.id.play_playorpause, R.id.play_set })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_playorpause:
                // Example: after initData the tag is "play", so the first tap calls startPlayback,
                // which sets "pause". The next tap fails the equals check and calls pausePlayback,
                // which sets the tag back to "play".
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

            case R.id.play_books_topmenu_tv04:
                switchTab(3, false);
                showControlTip();
                break;

            case R.id.topbar_left_iv:
                finish();
                break;
        }
    }

    /**
     * 切换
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
            // Called for swipes and for switchTab's setCurrentItem alike, which keeps currentTab
            // and the tab highlight matched to the visible page.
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

    class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }


}
