/*
 * Shows the screen defined by the act_sheweitu layout with the title 舌位图. It sets only the title
 * and the status bar color, and closes when the top bar's back icon is tapped.
 */
package com.talmetor.english.activity.yinbiao;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;

import ui.statusbar.StatusBarHelper;

/**
 * 舌位图
 */
public class SheWeiTuActivity extends AppBaseActivity {
    @ViewId(R.id.topbar_text)
    TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.act_sheweitu;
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
    }

    private void initView() {
        titleView.setText("舌位图");
    }

    private void initData() {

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
