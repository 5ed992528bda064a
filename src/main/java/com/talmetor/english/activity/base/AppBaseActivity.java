/*
 * Shared base activity: onCreate fills default AppConfig values when needed and lays a translucent
 * night-mode overlay over the window. A one-time runtime permission prompt stamps its time into
 * both the preference and cache stores, and a settings-redirect dialog sends users to re-grant
 * storage. Subclasses drive a volume indicator through showDialog, setDialogShown and hideDialog,
 * and override needsDialog to let it appear on low volume. onDestroy removes the overlay and stops
 * the indicator; setStatusBarDarkMode tries several ways to switch the status bar icon colour and
 * reports whether any of them applied.
 */
package com.talmetor.english.activity.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinotia.base.base.BaseActivity;
import com.brinotia.base.listener.ButtonListener;
import com.brinotia.base.prefs.ChannelHolder;
import com.brinotia.base.util.ErrorReporter;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.PermissionUtils;
import com.brinotia.base.util.TimeUtils;
import com.brinotia.base.util.display.DisplayUtil;
import com.brinotia.base.util.settings.DisplaySettings;
import com.brinotia.base.view.dialog.DialogHolder;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.OnPermission;
import com.talmetor.english.MyApplication;
import com.talmetor.english.R;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.config.AppConfig;
import com.talmetor.english.privacy.PrivacyUtil;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.server.myrequst.ServerUtil;
import com.talmetor.english.storage.CacheMsgManager;
import com.talmetor.english.store.PrefKeys;
import com.talmetor.english.store.UserManager;
import com.talmetor.english.tools.VolumeMonitor;
import com.talmetor.english.view.dialog.AlertDialogUtil;
import com.talmetor.english.view.dialog.VolumeIndicator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AppBaseActivity extends BaseActivity {
  public static final int REQUEST_STORAGE_PERMISSION = 1024;

  
  public static final int REQUEST_CODE_912 = 912;
  public static final int REQUEST_CODE_913 = 913;
  public static final int REQUEST_CODE_914 = 914;
  public static final int REQUEST_CODE_915 = 915;
  public static final int REQUEST_CODE_916 = 916;
  public static final int REQUEST_CODE_917 = 917;
  public static final int REQUEST_CODE_918 = 918;
  public static final int REQUEST_CODE_919 = 919;
  
  /**
   * Overlay created on the first showMaskView and reused; it is added to and removed from the
   * window manager directly, not placed in the layout.
   */
  TextView maskView;
  {
    // Set in an instance initializer so the flag is already false by the time onCreate runs.
    useCalligraphy = false;
  }
  
@Override
protected void onCreate(Bundle b) {
  super.onCreate(b);
  // Defaults apply in any non-debug build, and in a debug build only when updateUrl is empty, so a
  // debug configuration that already set it keeps its own values.
  if (!AppConfig.isDebug || TextUtils.isEmpty(AppConfig.updateUrl)) {
    Logger.error("base oncrate init**********");
    AppConfig.wxAppId = "hypowf7b4q";
    AppConfig.wxOpenId = "ldewoinddinewnojenbbzmlpqnwnerjsnjbhbkn";
    AppConfig.updateUrl = "dnkjcnwebciuwiudqw2129e23nj23nundmaklmanjn";
    AppConfig.privacyUrl = "danjdnjaksndjas689ue12u12ek12nej12jnjdjb19";
    AppConfig.userAgreementUrl = "danjdnjaksndjas689ue12u12ek12nej12jnjdjb19";
    ApiUrls.resourceBaseUrl = "http://resources.example/";
  }
  // Runs after the config defaults, so each created activity starts with the overlay matching the
  // current night mode setting.
  refreshMaskView();
}

/**
 * Can be called again after the setting changes; it picks show or hide from the current value.
 */
public void refreshMaskView() {
  if (DisplaySettings.isNightMode(activity)) {
    showMaskView();
  } else {
    hideMaskView();
  }
}

protected void showMaskView() {
  if (maskView == null) {
    maskView = new TextView(this);
    maskView.setClickable(false);
    // Black at alpha 0x77 (119 of 255, about 47%), dimming the content beneath.
    maskView.setBackgroundColor(0x77000000);
  }
  
  // Full-screen application window that takes neither focus nor touches, so input passes through
  // to the activity below.
  WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                                                                      WindowManager.LayoutParams.MATCH_PARENT,
                                                                      WindowManager.LayoutParams.TYPE_APPLICATION,
                                                                      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                                                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                                                      , PixelFormat.TRANSLUCENT);
  mParams.gravity = Gravity.BOTTOM;
  // The offset of 10 is measured up from the bottom edge because gravity is BOTTOM.
  mParams.y = 10;
  // Adding a view that is already attached throws; the catch swallows that, so repeated calls
  // leave a single overlay.
  try {
    getWindowManager().addView(maskView, mParams);
  } catch (Exception e) {
    
  }
}

protected void hideMaskView() {
  // Removing a view that was never added throws; the catch turns hide into a no-op in that case.
  try {
    getWindowManager().removeView(maskView);
  } catch (Exception e) {
    
  }
}

/**
 * Returns 0 when the package lookup fails, which formats as the epoch in the diagnostic message.
 */
private long getFirstInstallTime() {
  long firstInstallTime = 0;
  try {
    PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
    firstInstallTime = info.firstInstallTime;
  } catch (PackageManager.NameNotFoundException e) {
    e.printStackTrace();
  }
  return firstInstallTime;
}

/**
 * Shows the system prompt for phone state and storage at most once while either stored prompt
 * timestamp is non-zero.
 */
@TargetApi(23)
public void requestPhonePermissions() {
  if (Build.VERSION.SDK_INT < 23) {
    Logger.debug(tag + " 权限：系统版本低于23，不用授权 ");
  } else {
    CacheMsgManager cacheMsgManager = CacheMsgManager.getInstance(MyApplication.getAppContext());
    // Each timestamp is read from both preferences and the cache store; the prompt is skipped if
    // either copy is set, so clearing one store alone does not bring it back.
    Long firstUseTime = PrefKeys.getPref(MyApplication.getAppContext(), "key_firstuse_time", Long.class, 0L);
    Long firstUseTimeDb = cacheMsgManager.getLong("key_firstuse_time", 0L);
    Long lastShowTime = PrefKeys.getPref(MyApplication.getAppContext(), "key_preshow_permission_time", Long.class, 0L);
    Long lastShowTimeDb = cacheMsgManager.getLong("key_preshow_permission_time", 0L);
    // Nothing is requested until the privacy terms are agreed, and no timestamp is stored, so a
    // later call can still prompt.
    if (!PrivacyUtil.isPrivacyAgreed()) {
    } else {
      Long nowTime = System.currentTimeMillis();
      // 只在从未弹过权限申请时申请一次
      if (lastShowTime == 0 &&
            lastShowTimeDb == 0
      ) {
        XXPermissions.with(activity)
          .permission(Permission.READ_PHONE_STATE, Permission.WRITE_EXTERNAL_STORAGE)
          .request(new OnPermission() {
            /**
             * 申请权限成功的回调
             */
            @Override
            public void hasPermission(List<String> permissions, boolean allGranted) {
            }
            
            /**
             * 申请权限失败的回调，permissions 为被拒绝的权限
             */
            @Override
            public void noPermission(List<String> permissions, boolean doNotAskAgain) {
              // One toast per denied permission; denying both shows two toasts in turn.
              for (String permission : permissions) {
                if (permission.equals(Permission.READ_PHONE_STATE)) {
                  showToast("您拒绝了手机权限，可能无法生成您的唯一账号导致数据丢失。建议在设置里面重新打开或者联系客服");
                } else if (permission.equals(Permission.WRITE_EXTERNAL_STORAGE)) {
                  showToast("您拒绝了存储权限，程序可能无法缓存内容。建议在设置里面重新打开或者联系客服");
                } else {
                  showToast("有权限拒绝了，可能会影响功能正常使用，建议在设置里面重新打开或者联系客服");
                }
              }
            }
          });
        
        // The stored value must be non-zero because zero means never shown; a clock at or before
        // the epoch is mapped to 1.
        if (nowTime <= 0) {
          nowTime = 1L;
        }
        // The diagnostic report is sent only when AdManager.isShowADView() is false; the timestamp
        // below is stored either way.
        if (!AdManager.isShowADView()) {
          String msg = "nowTime=" + TimeUtils.formatDate(new Date(nowTime))
                         + " lastShowTime=" + lastShowTime
                         + " lastShowTimeDB=" + lastShowTimeDb
                         + "  首次使用时间=" + TimeUtils.formatDate(new Date(firstUseTime))
                         + "  首次使用时间DB=" + TimeUtils.formatDate(new Date(firstUseTimeDb))
                         + "  品牌=" + Build.BRAND + " 型号= " + Build.MODEL
                         + "  生产厂商=" + Build.MANUFACTURER
                         + "  系统版本=" + Build.VERSION.RELEASE
                         + "  首次安装时间=" + TimeUtils.formatDate(new Date(getFirstInstallTime()))
                         + "  渠道=" + ChannelHolder.getChannel()
                         + "  用户=" + UserManager.getUuid()
                         + "是否有权限PHONE：" + PermissionUtils.hasPermission(appContext, Permission.READ_PHONE_STATE)
                         + " STORAGE=" + PermissionUtils.hasPermission(appContext, Permission.WRITE_EXTERNAL_STORAGE);
          ErrorReporter.report("弹框申请权限：", msg);
          
          ServerUtil.postFeedBack(MyApplication.getAppContext(), "弹框申请权限：", msg, null);
        }
        // Written to both stores so the check above fails from either copy on the next call.
        PrefKeys.putPref(MyApplication.getAppContext(), "key_preshow_permission_time", nowTime);
        cacheMsgManager.saveLong("key_preshow_permission_time", nowTime);
      }
    }
  }
}

@Override
public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
  super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  Logger.debug(tag + " 权限 Result requestCode=" + requestCode + " permissions=" + permissions + "  grantResults=" + grantResults);
  Logger.debug(tag + " 权限 Result  permissions=" + (permissions == null ? "null" : Arrays.toString(permissions)));
  Logger.debug(tag + " 权限 Result  grantResults=" + (grantResults == null ? "null" : Arrays.toString(grantResults)));
  
  // Only the storage request code is acted on; other codes are just logged.
  if (requestCode == REQUEST_STORAGE_PERMISSION) {
    boolean hasPermission = true;
    int i = 0;
    // Looks only for a storage denial: permissions [READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE] with
    // results [GRANTED, DENIED] stops at index 1 with hasPermission false. If storage is absent
    // from the list, the result stays true.
    for (; i < permissions.length; i++) {
      if (permissions[i].equals(Permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
        hasPermission = false;
        break;
      }
    }
    if (hasPermission) {
      dismissPermissionDialog();
    } else {
      showToastLong("您未打开存储权限，程序可能无法缓存内容。");
    }
  }
}

/**
 * Holds the dialog from showPermissionDialog so that a later storage grant can dismiss it.
 */
public Dialog permissionDialog;

public void dismissPermissionDialog() {
  if (permissionDialog != null) {
    try {
      permissionDialog.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

public void showPermissionDialog() {
  // A still-visible earlier dialog is closed first so only one is on screen.
  if (permissionDialog != null && permissionDialog.isShowing()) {
    permissionDialog.dismiss();
    permissionDialog = null;
  }
  // The format placeholder takes AppConfig.qqNumber; the second string is appended on a new line.
  String dialogMsg = String.format(getStringById(R.string.permisstion_dialog_content), AppConfig.qqNumber);
  dialogMsg += "\n" + getStringById(R.string.dia_sure_open_premiss);
  String ok = "";
  String cancel = "";
  AlertDialogUtil.AlertDialogConfig config = new AlertDialogUtil.AlertDialogConfig(dialogMsg, ok, cancel, true,
                                                   new ButtonListener() {
                                                     @Override
                                                     public void onConfirm(DialogHolder dialog) {
                                                       // Opens this app's system details screen, where
                                                       // permissions can be switched back on.
                                                       Intent intent = new Intent();
                                                       intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                       intent.setData(Uri.parse("package:" + getPackageName()));
                                                       startActivity(intent);
                                                       
                                                       if (dialog != null && dialog.dialog != null) {
                                                         dialog.dialog.dismiss();
                                                       }
                                                     }
                                                     
                                                     @Override
                                                     public void onCancel(DialogHolder dialog) {
                                                       if (dialog != null && dialog.dialog != null) {
                                                         dialog.dialog.dismiss();
                                                       }
                                                     }
                                                   });
  config.linkMessage = true;

  // Sized from the screen with integer maths: a 1920x1080 screen gives a height of 1152 and a
  // width of 1026.
  config.height = DisplayUtil.getScreenHeight(activity) * 60 / 100;
  config.width = DisplayUtil.getScreenWidth(activity) * 95 / 100;
  permissionDialog = AlertDialogUtil.showConfigured(activity, config);
}

@Override
protected void onDestroy() {
  // The overlay is removed before super.onDestroy, while the window manager still holds it.
  hideMaskView();
  super.onDestroy();
  if (volumeIndicator != null) {
    volumeIndicator.stop();
  }
}

/**
 * Created lazily by showDialog and null until then.
 */
private VolumeIndicator volumeIndicator;

protected void setDialogShown(boolean shown) {
  if (volumeIndicator != null) {
    volumeIndicator.refresh(shown);
  }
  
}

/**
 * On each volume change, asks the subclass through needsDialog whether the indicator may appear on
 * low volume.
 */
private VolumeMonitor.DialogActionListener dialogListener = new VolumeMonitor.DialogActionListener() {
  @Override
  public void onVolumeChanged(int streamType) {
    volumeIndicator.setShowOnLowVolume(needsDialog());
  }
};

/**
 * Default false; subclasses override it to allow the low-volume indicator.
 */
protected boolean needsDialog() {
  return false;
}

/**
 * Reuses one indicator per activity and starts it on every call.
 */
protected void showDialog() {
  if (volumeIndicator == null) {
    volumeIndicator = new VolumeIndicator(this, dialogListener);
  }
  volumeIndicator.start();
}

/**
 * Requires showDialog() to have run first; otherwise volumeIndicator is null.
 */
protected void hideDialog() {
  volumeIndicator.hide();
}

protected void clearStatusBarDarkMode() {
  setStatusBarDarkMode(this, false);
}

/**
 * Tries three independent mechanisms and returns true if any applied; on API 23 and up the last
 * one always runs, so the result is true there.
 */
protected static boolean setStatusBarDarkMode(Activity activity, boolean toDark) {
  boolean result = false;
  
  Window window = null;
  try {
    window = activity.getWindow();
    Class clazz = window.getClass();
    // Vendor-specific layout params class; on devices without it forName throws and this block is
    // skipped.
    Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
    int darkModeFlag = field.getInt(layoutParams);
    // setExtraFlags(value, mask): passing the flag as value sets it, while passing 0 with the flag
    // as mask clears only that bit.
    Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
    if (toDark) {
      extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
    } else {
      extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
    }
    result = true;
  } catch (Exception e) {
  }
  
  try {
    window = activity.getWindow();
    WindowManager.LayoutParams lp = window.getAttributes();
    // Private fields found by reflection; a missing field throws and leaves the attributes
    // untouched.
    Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
    Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
    darkFlag.setAccessible(true);
    meizuFlags.setAccessible(true);
    int bit = darkFlag.getInt(null);
    int value = meizuFlags.getInt(lp);
    // Sets or clears only the dark-icon bit and keeps the other bits of the flags word.
    if (toDark) {
      value |= bit;
    } else {
      value &= ~bit;
    }
    meizuFlags.setInt(lp, value);
    // The changed attributes take effect only once they are written back to the window.
    window.setAttributes(lp);
    result = true;
  } catch (Exception e) {
  }
  
  // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR requests dark status bar icons; toDark adds it and false
  // removes it, keeping the other visibility bits.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    window = activity.getWindow();
    View decorView = window.getDecorView();
    int visibility = decorView.getSystemUiVisibility();
    if (toDark) {
      visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    } else {
      visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }
    window.getDecorView().setSystemUiVisibility(visibility);
    result = true;
  }
  
  return result;
}
}
