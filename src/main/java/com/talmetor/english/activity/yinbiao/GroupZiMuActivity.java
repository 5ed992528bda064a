/*
 * Shows the 26 letters of the alphabet with their phonetic spellings in a grid, and plays a
 * letter's sound when its cell is tapped. A preference chooses one of two spelling sets, and the
 * adapter renders it. The adapter's click listener plays a raw audio clip chosen by cell position.
 * initData creates the AudioPlayer and onDestroy releases it; onResume shows an ad and onPause
 * clears it.
 */
package com.talmetor.english.activity.yinbiao;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.adapter.yinbiao.ZiMuAdapter;
import com.talmetor.english.media.AudioPlayer;
import com.talmetor.english.store.PrefKeys;
import com.talmetor.english.view.widget.MyGridView;

import ui.statusbar.StatusBarHelper;

/**
 * 字母音标
 */
public class GroupZiMuActivity extends AppBaseActivity {
    @ViewId(R.id.topbar_text)
    TextView titleView;
    @ViewId(R.id.group_exam_gridview01)
    MyGridView gridView;
    @ViewId(R.id.rl_ad)
    RelativeLayout adContainer;

    // 简写音标
    private String[] phoneticsSimple = new String[]{"A a /e/", "B b /bi/", "C c /si/",
            "D d /di/", "E e /i/", "F f /ɛf/", "G g /dʒi/", "H h /etʃ/",
            "I i /aɪ/", "J j /dʒe/", "K k /ke/", "L l /ɛl/", "M m /ɛm/",
            "N n /ɛn/", "O o /oʊ/", "P p /pi/", "Q q /kju/", "R r /ɑr/",
            "S s /ɛs/", "T t /ti/", "U u /ju/", "V v /vi/", "W w /'dʌblju/",
            "X x /ɛks/", "Y y /waɪ/", "Z z /zi/"};

    // 标准音标
    private String[] phoneticsStandard = new String[]{"A a /eɪ/", "B b /biː/", "C c /siː/",
            "D d /diː/", "E e /iː/", "F f /ef/", "G g /dʒiː/", "H h /eɪtʃ/",
            "I i /aɪ/", "J j /dʒeɪ/", "K k /keɪ/", "L l /el/", "M m /em/",
            "N n /en/", "O o /əʊ/", "P p /piː/", "Q q /kjuː/", "R r /ɑː/",
            "S s /es/", "T t /tiː/", "U u /juː/", "V v /viː/", "W w /'dʌbljuː/",
            "X x /eks/", "Y y /waɪ/", "Z z /ziː/"};

    /**
     * Points at one of the two arrays; no copy is made.
     */
    private String[] currentLetters;    // 当前显示的音标版本
    private AudioPlayer audioPlayer;
    private ZiMuAdapter adapter;
    /**
     * Clip IDs are computed as R.raw.zimu_a plus the position, so position 0 plays zimu_a and
     * position 25 (Z) plays zimu_z. The 26 clips need consecutive IDs in letter order.
     */
    private ZiMuAdapter.OnItemClickListener itemClickListener = new ZiMuAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // 从第一个音频资源ID起按位置偏移播放
            audioPlayer.playSound(R.raw.zimu_a + position, false);
            audioPlayer.play();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.act_group_speak;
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
        StatusBarHelper.setStatusBarColor(activity, getResources().getColor(R.color.color_titlebg));

        // The ad area is hidden when the ad manager reports that nothing was shown.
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
        titleView.setText("【字母音标表】");
        // 决定显示哪个版本的音标
        int version = PrefKeys.getPref(activity, "key_yin_biao_version", Integer.class, 0);
        if (version == 0) {
            currentLetters = phoneticsStandard;
        } else {
            currentLetters = phoneticsSimple;
        }
        // 将数据设置给适配器
        adapter = new ZiMuAdapter(activity, currentLetters);
        adapter.setListener(itemClickListener);
        // 将适配器设给GridView
        gridView.setAdapter(adapter);
        // Columns stretch to fill the grid width, and the transparent selector hides the default
        // highlight on a pressed cell.
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // 实例化播放器
        audioPlayer = new AudioPlayer(activity, new Handler());
    }

    /**
     * The player is created at the end of initData and released here. The click listener
     * uses it, so it must exist before any cell can be tapped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    @OnClick(R.id.topbar_left_iv)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_left_iv:
                finish();
                break;
        }
    }
}
