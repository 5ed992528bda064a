/*
 * Phonetic-symbol tab that shows either the British view (YinBiaoView, preference value 0) or the
 * American view (YinBiaoMeiView, any other value) in one container. The choice is stored in the
 * "key_yin_biao_version" preference. initView sets the toggle icon from that preference, and
 * initData builds both views once and posts a message that fills the container. A click on the
 * toggle flips the preference, plays a switch animation, and posts a second message. The handler
 * then swaps the view and shows a toast. All container changes go through MyHandler.
 */
package com.talmetor.english.activity.fragment;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.util.DebugLog;
import com.brinotia.base.util.ToastUtil;
import com.talmetor.english.R;
import com.talmetor.english.store.PrefKeys;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.view.yinbiao.YinBiaoMeiView;
import com.talmetor.english.view.yinbiao.YinBiaoView;

public class YinBiaoYingFragment extends BaseTabFragment {

    /**
     * Message codes: WHAT_ADD_MAIN fills the container silently when the view is first built, and
     * WHAT_ADD_MAIN_SHOW refills it after a toggle and shows a toast.
     */
    private static final int WHAT_ADD_MAIN=1;
    private static final int WHAT_ADD_MAIN_SHOW=2;
    private LocalActivityManager localActivityManager;
    private MyHandler myHandler;
    @ViewId(value = R.id.main_grid_view_qiehuan)
    ImageView qiehuanIv;
    /**
     * This field shares its name with onCreateView's container parameter. MyHandler uses this
     * field.
     */
    @ViewId(value = R.id.lay_contant)
    LinearLayout container;
    private YinBiaoView yinBiaoView;

    private YinBiaoMeiView yinBiaoMeiView;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DebugLog.debug(TAG+" onAttach context   activity="+activity);
    }

    @Override
    public void onAttach(Activity acty) {
        super.onAttach(acty);
        DebugLog.debug(TAG+" onAttach context  activity="+acty);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_yinbiao,null,false);
        ViewInjector.bindView(this, rootView);
        initView(rootView);
        initData();
        return rootView;
    }
    View rootView;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void initView(View view) {
        DebugLog.info(TAG+"  initView activity="+activity);
        //定义qiehuan ImageView 的状态，点击之前状态从偏好设置 key_yin_biao_version 中取
        int version = PrefKeys.getPref(activity, "key_yin_biao_version", Integer.class, 0);
        if (version==0) {
            qiehuanIv.setImageResource(R.drawable.ic_qiehuan_ying);
        }else {
            qiehuanIv.setImageResource(R.drawable.ic_qiehuan_mei);
        }
    }



    public void initData() {
        DebugLog.info(TAG+"  initView activity="+activity);
        // The no-argument Handler binds to the current thread's looper, which here is the main
        // thread because onCreateView runs on it.
        myHandler=new MyHandler();
        // Both views are created once per view creation and reused on every switch. The casts
        // require the host to be an AppBaseActivity.
        yinBiaoView = new YinBiaoView((AppBaseActivity)activity);

        yinBiaoMeiView = new YinBiaoMeiView((AppBaseActivity) activity);

        // The message is queued rather than handled at once, so the container stays empty until
        // onCreateView has returned and the main loop processes it.
        myHandler.sendEmptyMessage(WHAT_ADD_MAIN);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @OnClick(value = {R.id.main_grid_view_qiehuan})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_grid_view_qiehuan: {
                //获取偏好设置的TAB
                int version = PrefKeys.getPref(activity, "key_yin_biao_version", Integer.class, 0);

                //切换到的版本号
                int newVersion = 0;
                // Only 0 counts as British, so any other stored value is treated as American and
                // switches to 0.
                if (version == 0) {
                    //现在是英式，切换为美式
                    newVersion = 1;
                    // The new image must be an animation drawable, because it is cast to
                    // AnimationDrawable and started after the preference and message are handled.
                    qiehuanIv.setImageResource(R.drawable.anim_show_mei);
                } else {
                    //现在是美式，切换为英式
                    newVersion = 0;
                    qiehuanIv.setImageResource(R.drawable.anim_show_ying);
                }
                //改变偏好设置
                PrefKeys.putPref(activity, "key_yin_biao_version", newVersion);
                //重新刷新TAB
                myHandler.sendEmptyMessage(WHAT_ADD_MAIN_SHOW);


                AnimationDrawable animationDrawable = (AnimationDrawable) qiehuanIv.getDrawable();
                animationDrawable.start();

            }
        }

    }

    class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_ADD_MAIN://第一次加载
                    // Both views are reused, and adding a view that still has a parent throws
                    // IllegalStateException. Clearing the container first prevents that and leaves
                    // exactly one view shown.
                    container.removeAllViews();//重置状态
                    int version = PrefKeys.getPref(activity, "key_yin_biao_version", Integer.class, 0);
                    if (version ==0) {
                        container.addView(yinBiaoView);
                    }else {
                        container.addView(yinBiaoMeiView);
                    }

                    break;
                case WHAT_ADD_MAIN_SHOW://更新
                    container.removeAllViews();//重置状态
                    int newVersion = PrefKeys.getPref(activity, "key_yin_biao_version", Integer.class, 0);
                    if (newVersion ==0) {
                        container.addView(yinBiaoView);
                        // The toast says the app has switched to British phonetic symbols; the
                        // branch below says American.
                        ToastUtil.showToast(activity,"已切换为【英式】音标");
                    }else {
                        container.addView(yinBiaoMeiView);
                        ToastUtil.showToast(activity,"已切换为【美式】音标");
                    }
                    break;
            }
        }
    }
}
