/*
 * Hosts the main tabbed screen: four BaseTabFragment pages in a ViewPager driven by an icon tab
 * indicator, plus a mini audio player bar that is shown only while audio plays. Selecting a page
 * tells that fragment it is visible through onViewShow. Back returns to the first tab, and on the
 * first tab it opens an exit dialog that may promote a recommended app. A return with request code
 * 1001 clears the recommendation and stores key_is_recommended. Exiting releases the native ad
 * view and ends the process.
 */
package com.talmetor.english.activity;

import ui.statusbar.StatusBarHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.player.MusicPlayer;
import com.brinotia.base.util.AppUtils;
import com.brinotia.base.util.Logger;
import com.viewpagerindicator.IconTabPageIndicator;
import com.talmetor.english.MyApplication;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.activity.fragment.BaseTabFragment;
import com.talmetor.english.activity.fragment.HomeFragment;
import com.talmetor.english.activity.fragment.MineFragment;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.adapter.TabFragmentAdapter;
import com.talmetor.english.recommend.dialog.RecommendDialog;
import com.talmetor.english.recommend.manager.RecommendManager;
import com.talmetor.english.recommend.model.RecommendApp;
import com.talmetor.english.model.enums.ShowType;
import com.talmetor.english.more.activity.MoreFragment;
import com.talmetor.english.more.listen.view.SmallAudioPlayerView;
import com.talmetor.english.shizi.activity.ShiZiHomeFragment;
import com.talmetor.english.store.PrefKeys;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Tab pages in display order; the index in tabFragments equals the ViewPager position passed
     * to onPageSelected.
     */
    BaseTabFragment homeFragment;
    BaseTabFragment shiziFragment;
    BaseTabFragment mineFragment;
    BaseTabFragment moreFragment;
    List<BaseTabFragment> tabFragments;

    @ViewId(R.id.indicator) IconTabPageIndicator tabIndicator;
    @ViewId(R.id.view_pager) ViewPager viewPager;
    @ViewId(R.id.mini_player_view) SmallAudioPlayerView miniPlayerView;

    private static final int MSG_TICK_DELAY = 2001;
    private static final int MSG_TICK = 2002;
    public static final int MSG_PLAYER_INIT = 2003;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // MSG_TICK only schedules MSG_TICK_DELAY 2000 ms later.
                case MSG_TICK:
                    MainActivity.this.handler.sendEmptyMessageDelayed(MSG_TICK_DELAY, 2000);
                    break;
                case MSG_PLAYER_INIT:
                    // MSG_PLAYER_INIT initializes MusicPlayer with this activity.
                    MusicPlayer.initPlayer(activity);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: initView fills tabFragments and attaches the pager, and
        // initPageListener then reads tabFragments by position.
        initView();
        initPageListener();
        requestPhonePermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarHelper.setStatusBarColor(activity, getResources().getColor(R.color.color_titlebg));
        refreshMaskView();

        // The player bar is bound on every resume and stopped in onPause, and it is visible only
        // if playback is already running at this moment.
        miniPlayerView.bindPlayer();
        if(miniPlayerView.isPlaying()) {
            miniPlayerView.setVisibility(View.VISIBLE);
        } else {
            miniPlayerView.setVisibility(View.GONE );
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with bindPlayer in onResume.
        miniPlayerView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initView() {
        // createTabFragments sets the tabFragments field, which the adapter takes; its return
        // value is not used here.
        createTabFragments();
        TabFragmentAdapter tabAdapter = new TabFragmentAdapter(tabFragments, getFragmentManager());
        // A limit of 4 covers the at most three neighbours of any page among four, so every tab
        // stays alive once created.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(tabAdapter);
        tabIndicator.setViewPager(viewPager);
        // This listener does nothing; initPageListener, called right after initView in onCreate,
        // sets the indicator's listener again with one that notifies fragments.
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private List<BaseTabFragment> createTabFragments() {
        tabFragments = new ArrayList<>();
        // The insertion order decides tab order: HomeFragment is 0, ShiZiHomeFragment 1,
        // MoreFragment 2 and MineFragment 3.
        homeFragment = new HomeFragment();
        homeFragment.setTitle("首页");
        homeFragment.setIconId(R.drawable.selector_maintab_home);
        tabFragments.add(homeFragment);

        shiziFragment = new ShiZiHomeFragment();
        shiziFragment.setTitle("识字");
        shiziFragment.setIconId(R.drawable.selector_maintab_reading);
        tabFragments.add(shiziFragment);

        moreFragment = new MoreFragment();
        moreFragment.setTitle("更多");
        moreFragment.setIconId(R.drawable.selector_maintab_more);
        tabFragments.add(moreFragment);

        mineFragment = new MineFragment();
        mineFragment.setTitle("我的");
        mineFragment.setIconId(R.drawable.selector_maintab_mine);
        tabFragments.add(mineFragment);

        return tabFragments;
    }

    protected void initPageListener() {
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.debug(tag, "onPageSelected position = " + position);
                // The pager position indexes tabFragments directly; for example, selecting the
                // third tab gives 2 and calls onViewShow on MoreFragment.
                tabFragments.get(position).onViewShow();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on any tab but the first jumps to tab 0, and back on tab 0 opens the exit dialog.
        // Both cases return true, so the default back handling never runs; other keys go to the
        // superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (viewPager.getCurrentItem() != 0) {
                tabIndicator.setCurrentItem(0);
            } else {
                showExitDialog();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    private void showExitDialog() {
        // The recommendation is always fetched, but the dialog receives it only when shouldShow
        // allows the APPEXIST case; otherwise it gets null.
        final RecommendApp recommendApp = RecommendManager.getRecommendApp(activity);
        final boolean showRecommend = RecommendManager.shouldShow(MyApplication.getAppContext(), ShowType.APPEXIST);
        RecommendDialog.showRecommendDialog(activity, showRecommend ? recommendApp : null, new RecommendDialog.Callback() {

            @Override
            public void onOpen() {
                //推荐应用
                if (recommendApp != null && showRecommend) {
                    // Three outcomes: if the recommended package is this app itself, the market
                    // opens for a result with request code 1001, which onActivityResult handles;
                    // an installed app is launched; any other package opens its market detail
                    // page.
                    String packageName = recommendApp.packageName;
                    if (packageName.equals(getPackageName())) {
                        AppUtils.openMarketForResult(activity, packageName, 1001);
                    } else if (AppUtils.isAppInstalled(activity, packageName)) {
                        AppUtils.startApp(activity, packageName);
                    } else {
                        AppUtils.openMarketDetail(activity, packageName);
                    }
                }

            }

            @Override
            public void onExit() {
                // The native ad view is destroyed before finish and System.exit(0), which ends the
                // process.
                AdManager.getInstance().destroyNativeExpressView(activity);
                finish();
                System.exit(0);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; the result code and data are ignored, so any return
        // from the market counts.
        if (requestCode == 1001) {//推荐跳转后再回来
            RecommendManager.clearRecommend();
            PrefKeys.putPref(activity, "key_is_recommended", true);
        }
    }
}
