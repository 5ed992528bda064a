/*
 * Base screen class that subclasses build on. onCreate applies a text-size theme, lets the
 * subclass prepare data, inflates the subclass layout and binds views. It then makes the status
 * bar transparent or translucent and pads the content beneath it. Lifecycle hooks forward resume
 * and pause to the analytics agent and activity results to the share SDK. They also resume
 * background music on return and, shortly after onStop, pause playback if the app went to the
 * background. One reusable loading dialog is shown and dismissed through paired methods, beside
 * small resource, toast and keyboard helpers.
 */
package com.brinotia.base.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.brinotia.base.AttrIds;
import com.brinotia.base.config.AppConfig;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.player.MusicPlayer;
import com.brinotia.base.player.PlayerService;
import com.brinotia.base.util.AppUtils;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.base.util.theme.ThemeHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.wang.avi.AVLoadingIndicatorView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate so anonymous classes and helpers can reach the activity; it is null
     * before onCreate runs.
     */
    public Activity activity;
    /**
     * Starts as the base class name and is replaced in onCreate with the concrete subclass's
     * simple name, so log lines show which screen wrote them.
     */
    protected String tag = BaseActivity.class.getSimpleName();
    protected Context appContext;

    /**
     * 是否对内容根布局设置 fitsSystemWindows
     */
    protected boolean fitSystemWindows = true;

    /**
     * 是否使用字体库
     */
    protected boolean useCalligraphy = true;


    /**
     * Single loading dialog reused across show calls; showLoadingDialog creates it lazily and
     * dismissDialog closes it.
     */
    protected Dialog dialog;
    protected AVLoadingIndicatorView loadingView;

    /**
     * Shorthands for the View visibility values, for subclasses.
     */
    protected static final int VISIBLE = View.VISIBLE;
    protected static final int INVISIBLE = View.INVISIBLE;
    protected static final int GONE = View.GONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        appContext = getApplicationContext();
        tag = getClass().getSimpleName();

        // The theme is set before setContentView so the chosen text-size style applies to the
        // inflated views.
        applyTheme();

        // Subclass hook that runs before the layout id is read, so fields it sets, such as
        // fitSystemWindows, are honoured below.
        initDataBeforeLayout();

        int layoutId = getLayoutId();
        // A zero id means the subclass did not override getLayoutId; the screen shows a toast and
        // closes instead of inflating anything.
        if (layoutId == 0) {
            showToast("页面未初始化，请联系客服");
            finish();
        } else {
            setContentView(layoutId);
            // Runs after setContentView so the views to bind already exist.
            ViewInjector.bindActivity(this);

            setupStatusBar();
            // Needed because setupStatusBar lets content draw under the status bar from API 19 on;
            // padding the layout root keeps it from being covered.
            if (fitSystemWindows) {
                fitSystemWindows();
            }
        }
    }

    private void applyTheme() {
        // Maps stored modes 0 to 4 onto five text-size styles, for example mode 2 selects
        // textsize_add_2; any other value leaves the current theme in place.
        int themeMode = ThemeHelper.getThemeMode(activity);
        if (themeMode == 0) {
            setTheme(AttrIds.style.textsize_minus_2);
        } else if (themeMode == 1) {
            setTheme(AttrIds.style.textsize_def);
        } else if (themeMode == 2) {
            setTheme(AttrIds.style.textsize_add_2);
        } else if (themeMode == 3) {
            setTheme(AttrIds.style.textsize_add_4);
        } else if (themeMode == 4) {
            setTheme(AttrIds.style.textsize_add_6);
        }
    }

    /**
     * 初始化数据
     */
    protected void initDataBeforeLayout() {

    }

    /**
     * 获取布局id
     *
     * @return
     */
    protected int getLayoutId() {
        // The default of 0 makes onCreate finish the activity, so subclasses return their layout
        // resource here.
        return 0;
    }


    protected String getStringById(int resId) {
        return getResources().getString(resId);
    }

    protected int getColorById(int colorId) {
        return getResources().getColor(colorId);
    }

    protected void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Message 100 fires pausePlayOnBack half a second later, giving another activity of this
        // app time to come forward before the background check runs.
        handler.sendEmptyMessageDelayed(100, 500);
    }

    /**
     * Created on the thread that builds the activity, so handleMessage and pausePlayOnBack run on
     * the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 100: {
                    pausePlayOnBack();
                    break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Resumes background music when it is enabled and the player is neither playing nor in
        // STATE_SET_LIST; this pairs with the delayed pause after onStop so music returns when the
        // app comes back.
        if (MusicPlayer.isBgMusicEnabled(appContext) && PlayerService.playState != PlayerService.STATE_PLAY
                && PlayerService.playState != PlayerService.STATE_SET_LIST) {
            Logger.debug(tag + " base onResume playContinue state=" + PlayerService.playState);
            MusicPlayer.resumePlay(appContext);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // useCalligraphy is read here, before onCreate, so only a subclass field initializer can
        // turn the font wrapping off; changing it later has no effect.
        if (useCalligraphy) {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * 友盟，分享回调结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("BaseActivity onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        // Forwards every result to the share SDK so share flows that open another activity get
        // their callback; subclasses overriding this must call super to keep that.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置状态栏，
     */
    private void setupStatusBar() {
        // API 21 and up get a fully transparent bar, 19 to 20 a translucent one, and older
        // versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setTransparentStatusBar();
            } else {
                // the below api 21 .

                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * 设置状态栏完全透明
     */
    public void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Window window = activity.getWindow();
                // LAYOUT_FULLSCREEN lets content draw behind the status bar while LAYOUT_STABLE
                // keeps the insets constant; this is why onCreate pads the layout root.
                window.getDecorView().setSystemUiVisibility
                        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
                window.setStatusBarColor(Color.TRANSPARENT);//修改颜色
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 适应全屏模式，适用于被设置全屏的activity，
     *
     */
    protected void fitSystemWindows() {
        // The first child of android.R.id.content is the root of the layout given to
        // setContentView; it is null if nothing was set.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View view = content.getChildAt(0);
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setFitsSystemWindows(true);
        }
    }

    /**
     * 隐藏键盘
     *
     * @param windowToken
     */
    protected void hideKeyboard(IBinder windowToken) {
        InputMethodManager imeManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null && imeManager.isActive()) {
            // Passing 0 means no extra hide flags.
            imeManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * 通过id查找view
     *
     * @param id
     * @param <T>
     * @return
     */
    protected <T> T findView(int id) {
        // Unchecked cast: a mismatched view type surfaces as ClassCastException where the result
        // is assigned.
        return (T) findViewById(id);
    }

    /**
     * 获取资源文件
     *
     * @param resId 资源文件id
     * @return 结果
     */
    protected float getDimensionById(int resId) {
        return getResources().getDimension(resId);
    }


    protected void showToast(String text) {
        ToastUtil.show(activity, text);
    }

    protected void showToastLong(String text) {
        ToastUtil.showLong(activity, text);
    }


    /**
     * 结束当前activity，用于监听返回事件
     */
    public void backOnClick(View view) {
        finish();
    }


    /**
     * onStop之后延时调用：若存在当前播放地址且应用处于后台，则暂停播放
     */
    protected void pausePlayOnBack() {
        // Pauses only when a play URL has been set and AppUtils reports the app as in the
        // background at the time of the check.
        if (!TextUtils.isEmpty(AppConfig.currentPlayUrl)) {
            if (AppUtils.isAppInBackground(appContext)) {
                MusicPlayer.pausePlay(appContext);
                Logger.debug(tag + " base checkIsBackAndPostTrack pausePlay state=" + PlayerService.playState);
            }
        }
    }

    /**
     * 关闭加载对话框
     */
    public void dismissDialog() {
        // Stops the indicator animation before dismissing; any exception from dismiss is printed
        // and swallowed.
        if (dialog != null && dialog.isShowing()) {
            if (loadingView != null) {
                loadingView.hide();
            }
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showLoadingDialog() {
        // Defaults to a cancelable dialog with no cancel listener.
        showLoadingDialog(null, true);
    }

    public void showLoadingDialog(boolean isCancelable) {
        showLoadingDialog(null, isCancelable);
    }

    public void showLoadingDialog(final DialogInterface.OnCancelListener listener, boolean isCancelable) {
        // A dialog already on screen is kept as is: only a non-null listener replaces its cancel
        // listener, and isCancelable is ignored.
        if (dialog != null && dialog.isShowing()) {
            if (listener != null) {
                dialog.setOnCancelListener(listener);
            }
            return;
        }
        try {
            LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);

            // The dialog object is created once and reused, so a listener set by an earlier call
            // stays attached when a later call passes null.
            if (dialog == null) {
                dialog = new android.app.AlertDialog.Builder(this).create();
            }

            dialog.getContext().setTheme(AttrIds.style.baseMydialog);

            // show comes before setContentView because an AlertDialog installs its own layout on
            // first show, which would replace a content view set earlier.
            dialog.show();

            // The layout is re-inflated on every show, and loadingView is pointed at the new
            // indicator, which dismissDialog later hides.
            View contentView = inflater.inflate(AttrIds.layout.base_dialog_loading, null);
            loadingView = (AVLoadingIndicatorView) contentView.findViewById(AttrIds.id.loadingView);
            // The indicator style comes from the app-wide AppConfig.loadingIndicatorType.
            loadingView.setIndicator(AppConfig.loadingIndicatorType);
            loadingView.show();

            dialog.setContentView(contentView);
            dialog.setCancelable(isCancelable);
            if (listener != null) {
                dialog.setOnCancelListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
