/*
 * Common base for the app's activities. onCreate applies the user's text-size theme, inflates the
 * subclass layout, binds views and sets up the status bar, while resume and pause report to
 * analytics and keep background music in step with visibility. Stopping posts a delayed message to
 * handler, which stops the music only if the app has gone to the background by then. The class
 * also holds a reusable loading dialog and a status-bar icon switch that tries several mechanisms
 * in turn.
 */
package com.velvolor.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.velvolor.base.R;
import com.velvolor.base.config.Constants;
import com.velvolor.base.service.MusService;
import com.velvolor.base.util2.AppUtils;
import com.velvolor.base.music.BackgroundMusic;
import com.velvolor.base.tools.setting.TextSizeUtils;
import com.velvolor.base.util.Logger;
import com.velvolor.base.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends Activity {

    /**
     * Replaced by the concrete subclass's simple name in onCreate, so log lines identify the real
     * screen.
     */
    protected String tag = "BaseActivity";
    protected Activity activity;
    protected Context context;

    protected boolean useFitsSystemWindows = true;  //是否启用系统根布局适配（通过查找R.id.content顶层view，并设置适合系统窗口的特性）
    /**
     * Read in attachBaseContext, which runs before onCreate, so only a subclass field initializer
     * or constructor can turn it off; changing it in onCreate is too late.
     */
    protected boolean useCalligraphy = true;//是否启用字体

    /**
     * 获取布局文件的Id
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * The order matters. The theme must be set before setContentView so inflated views get its
     * text sizes, ButterKnife can bind only once the layout exists, and applyFitsSystemWindows
     * needs the content view's first child.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = getApplicationContext();
        tag = getClass().getSimpleName();

        applyTextSize();
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        setupStatusBar();
        if (useFitsSystemWindows) {
            applyFitsSystemWindows();
        }
    }

    /**
     * Maps the stored level to a theme: 0 gives textsize_minus_2, 1 gives textsize_def, and so on
     * up to 4, which gives textsize_add_6. Any other value keeps the current theme.
     */
    private void applyTextSize() {
        int textSize = TextSizeUtils.getTextSize(activity);
        if (textSize == 0) {
            setTheme(R.style.textsize_minus_2);
        } else if (textSize == 1) {
            setTheme(R.style.textsize_def);
        } else if (textSize == 2) {
            setTheme(R.style.textsize_add_2);
        } else if (textSize == 3) {
            setTheme(R.style.textsize_add_4);
        } else if (textSize == 4) {
            setTheme(R.style.textsize_add_6);
        }
    }


    protected String getStringRes(int resId) {
        return getResources().getString(resId);
    }

    protected void startActivityByClass(Class<?> clz) {
        Intent intent = new Intent(this, clz);
        startActivity(intent);
    }

    /**
     * When the setting is on, music restarts on every resume of any subclass, unless
     * MusService.currentState is 91 or 92, in which case it is left alone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //恢复未暂停的播放
        boolean enable = BackgroundMusic.isBgMusicEnabled(context);
        if (enable) {
            if (MusService.currentState != 91 && MusService.currentState != 92) {
                Logger.debug(tag + " base onResume playContinue state=" + MusService.currentState);
                BackgroundMusic.playBgMusic(context);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing is deferred: message 100 reaches handler 500 ms later and runs
        // checkAndPausePlay, so the background check happens at that moment rather than at the
        // time of the stop.
        handler.sendEmptyMessageDelayed(100, 500);
    }

    @Override
    protected void attachBaseContext(Context context) {
        if (useCalligraphy) {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
        } else {
            super.attachBaseContext(context);
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the activity, the main thread; only what 100 does anything.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    //应用切到后台时暂停背景音乐
                    checkAndPausePlay();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("BaseActivity onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        //友盟分享回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //设置沉浸状态栏
    private void setupStatusBar() {
        // Below 4.4 nothing changes. On 4.4 the translucent status-bar flag is used, because a
        // transparent status-bar colour can only be set from 5.0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //Android 5.0尝试设置透明状态栏
                setTransparentStatusBar();
            } else {
                //android 4.4
                Window win = activity.getWindow();
                WindowManager.LayoutParams winParams = win.getAttributes();
                final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                winParams.flags |= bits;
                win.setAttributes(winParams);
            }
        }
    }

    /**
     * Android 5.0设置透明状态栏，还需要设置根布局的属性：android:fitsSystemWindows="true"
     */
    public void setTransparentStatusBar() {
        // LAYOUT_FULLSCREEN lets content draw under the status bar, which is why the root view
        // needs fitsSystemWindows, applied by applyFitsSystemWindows when useFitsSystemWindows is
        // on; any exception is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Window win = activity.getWindow();
                //设置属性为根布局不会侵入状态栏
                win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                //设置状态栏颜色为透明
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                win.setStatusBarColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 让内容布局的根视图适配系统窗口
     */
    protected void applyFitsSystemWindows() {
        // Requires setContentView to have run; if the content frame has no child, nothing is
        // changed.
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View child = contentView.getChildAt(0);
        if (child != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            child.setFitsSystemWindows(true);
        }
    }

    //隐藏掉软件盘
    protected void hideKeyboard(IBinder iBinder) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(iBinder, 0);
        }
    }

    protected <T> T findView(int resId) {
        return (T) findViewById(resId);
    }

    protected float getDimensionRes(int resId) {
        return getResources().getDimension(resId);
    }

    protected void showToast(String text) {
        ToastUtils.showShort(activity, text);
    }

    protected void showLongToast(String text) {
        ToastUtils.showLong(activity, text);
    }


    /**
     * Public with a single View parameter, so a layout can name it in android:onClick to close the
     * screen.
     */
    public void backOnClick(View v) {
        finish();
    }


    /**
     * Runs from handler after onStop; the music is stopped only when AppUtils reports the app in
     * the background.
     */
    protected void checkAndPausePlay() {
        boolean isApp = AppUtils.isAppInBackground(context);
        if (isApp) {
            BackgroundMusic.stopBgMusic(context);
            Logger.debug(tag + " base checkIsBackAndPostTrack pausePlay state=" + MusService.currentState);
        }
    }

    /**
     * Passes false, which clears the dark-icon flags so the status bar gets light icons;
     * setStatusBarDark passes true.
     */
    protected void setStatusBarLight() {
        applyStatusBarDarkMode(this, false);
    }

    protected void setStatusBarDark() {
        applyStatusBarDarkMode(this, true);
    }


    ////*-*-*-*--加载框*-*-*-*-*-*--
    protected Dialog dialog;
    protected AVLoadingIndicatorView loadingView;

    /**
     * Does nothing unless the dialog is showing; an exception from dismiss is printed and
     * swallowed.
     */
    public void dismissLoading() {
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

    public void showLoading() {
        showLoadingWithListener(null, true);
    }

    public void showLoadingCancelable(boolean cancelable) {
        showLoadingWithListener(null, cancelable);
    }

    /**
     * @param cancelable 加载对话框是否可以取消
     */
    public void showLoadingWithListener(DialogInterface.OnCancelListener listener, boolean cancelable) {
        // If the dialog is already showing, only a non-null listener is swapped in, and the
        // cancelable argument of this call is ignored.
        if (dialog != null && dialog.isShowing()) {
            if (listener != null) {
                dialog.setOnCancelListener(listener);
            }
        } else {
            try {
                LayoutInflater inflater = LayoutInflater.from(this);
                // The dialog is created once and reused, while a new loading layout is inflated on
                // each fresh show.
                if (dialog == null) {
                    dialog = new AlertDialog.Builder(this).create();
                }
                dialog.getContext().setTheme(R.style.baseMydialog);
                dialog.show();
                // The loading layout is set after show(), so it replaces the layout the
                // AlertDialog installs when it is shown.
                View loadView = inflater.inflate(R.layout.base_loading, null);
                loadingView = (AVLoadingIndicatorView) loadView.findViewById(R.id.loadingView);
                loadingView.setIndicator(Constants.LOADING_INDICATOR);

                loadingView.show();

                dialog.setContentView(loadView);
                //设置是否可按后退键取消对话框
                dialog.setCancelable(cancelable);
                if (listener != null) {
                    dialog.setOnCancelListener(listener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //-*-*--- 功能拓展*-*-*-*-*-*-*-*-*

    protected static final int MODE_NONE = 0;   //无
    protected static final int MODE_LIGHT = 4;   //白天
    protected static final int MODE_DARK = 8;   //黑夜
    /**
     * The argument is passed inverted: isDarkMode true calls applyStatusBarDarkMode with false,
     * which clears the dark-icon flags, and false sets them.
     */
    protected static void setStatusBarDarkMode(Activity activity, boolean isDarkMode) {
        if (isDarkMode) {
            applyStatusBarDarkMode(activity,false);
        } else {
            applyStatusBarDarkMode(activity,true);
        }
    }

    /**
     * Tries three independent ways to switch status-bar icons to dark (darkMode true) or back, and
     * returns true if at least one applied. The first two use reflection on vendor-specific window
     * fields; where those fields are missing, the exception is swallowed and that flag stays
     * false.
     */
    protected static boolean applyStatusBarDarkMode(Activity activity, boolean darkMode) {
        boolean judge1 = false;
        try {
            Window window = activity.getWindow();
            Class clazz = window.getClass();
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (darkMode) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
            judge1 = true;

        } catch (Exception e) {

        }

        boolean judge2 = false;
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // getDeclaredField together with setAccessible reaches non-public fields; when a field
            // is absent the lookup throws and judge2 stays false.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkMode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The modified params take effect only once they are passed back through
            // setAttributes.
            window.setAttributes(lp);
            judge2 = true;
        } catch (Exception e) {

        }

        boolean judge3 = false;
        //android6.0 以上
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Counted as success on 6.0 and above without further checks; only the
            // light-status-bar bit is toggled, and the other visibility bits are kept.
            judge3 = true;
            int oldSystemUiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
            int newSystemUIFlags = oldSystemUiFlags;
            if(darkMode) {
                newSystemUIFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                newSystemUIFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(newSystemUIFlags);
        }

        return judge1 || judge2 || judge3;
    }
}
