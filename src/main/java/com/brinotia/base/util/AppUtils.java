/*
 * Static helpers that ask the PackageManager and ActivityManager about installed apps and running
 * processes, and that build and fire Intents to launch apps, install an APK, and open URLs,
 * app-store pages and chat deep links. No state is kept between calls; each method reads from the
 * Context it is given. isAppInstalled and filterInstalledApps both reuse getInstalledApps, so they
 * only see packages with a launcher activity, and never this app itself. Most of the launch
 * methods catch their exceptions and report failure through a boolean return or a printed stack
 * trace instead of throwing.
 */
package com.brinotia.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brinotia.base.config.AppConfig;
import com.brinotia.base.model.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序工具类
 *
 */
public class AppUtils {

    /**
     * Intent extra key that startAppWithFlag sets to true when checkLockScreen is requested; the
     * started activity has to look up this exact key to see it.
     */
    public static final String EXTRA_CHECK_LOCK_SCREEN = "arg_check_lock_screen";

    /**
     * Fixed package names of three third-party apps, kept for callers; nothing in this class reads
     * them.
     */
    public static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
    public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    /**
     * 获取指定应用程序版本号
     *
     * @param context
     * @param packageName
     * @return
     */
    public static int getAppVersionCode(Context context, String packageName) {
        // Stays 0 when the package is not installed, because getPackageInfo then throws
        // NameNotFoundException, which the catch absorbs.
        int versionCode = 0;
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packInfo != null) {
                versionCode = packInfo.versionCode;
                DebugLog.debug("getAppVersionCode versionCode=" + versionCode + " versionName=" + packInfo.versionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取指定应用程序版本名称
     *
     * @param context
     * @param packageName
     * @return
     */
    public static String getAppVersionName(Context context, String packageName) {
        // Stays "" for a missing package; a found package's versionName is copied as is, so it can
        // be null when the manifest declares none.
        String versionName = "";
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packInfo != null) {
                versionName = packInfo.versionName;
                DebugLog.debug("getAppVersionName versionCode=" + packInfo.versionCode + " versionName=" + packInfo.versionName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Returns true only when this app's process is found with an importance other than
     * IMPORTANCE_FOREGROUND. It returns false when the process list is null, when no process
     * matches, or when an exception is thrown. Only the process named exactly after the package
     * matches, so ":suffix" processes are ignored.
     */
    public static boolean isAppInBackground(Context mContext) {
        boolean isBackground = false;
        try {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return isBackground;
            }

            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
                // 找到当前的应用程序进程
                if (processInfo.processName.equals(mContext.getPackageName())) {
                    // Visible and foreground-service levels count as background here.
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        DebugLog.debug("应用" + " is frount A  importance=" + processInfo.importance);
                    } else {
                        isBackground = true;
                        DebugLog.debug("应用" + " isBackground A importance=" + processInfo.importance);
                    }
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isBackground;
    }

    /**
     * This method has no try/catch, so an exception from the ActivityManager reaches the caller.
     */
    public static boolean isTopActivity(Context context, String className) {
        boolean isTop = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the front task. className must be the fully qualified activity class name,
        // because it is compared with topActivity.getClassName().
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        // With a limit of 1 the loop sees at most the front task, so isTop is true only when that
        // task's top activity has the given class name.
        for (ActivityManager.RunningTaskInfo info : list) {
            Log.d("SystemUtils", "isTopActivity:" + info.topActivity.getClassName() + "|" + className);
            if (info.topActivity.getClassName().equals(className)) {
                isTop = true;
                break;
            }
        }
        return isTop;
    }


    /**
     * Returns one AppInfo per activity that answers ACTION_MAIN with CATEGORY_LAUNCHER. An app
     * with two launcher activities therefore appears twice, and an app with no launcher entry does
     * not appear at all.
     */
    public static List<AppInfo> getInstalledApps(Context context) {
        List<AppInfo> packages = new ArrayList<AppInfo>();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String pkgName = resolveInfo.activityInfo.packageName;
            // This app's own launcher entries are skipped, so isAppInstalled(context,
            // context.getPackageName()) returns false.
            if (pkgName.equals(context.getPackageName())) {
                continue;
            }

            AppInfo info = new AppInfo();
            info.setAppName(resolveInfo.activityInfo.loadLabel(packageManager).toString());
            info.setPackageName(pkgName);
            info.setSelected(false);
            // The uid comes from the owning application, so all entries of one package share it.
            info.setUid(resolveInfo.activityInfo.applicationInfo.uid);
            packages.add(info);
        }
        return packages;
    }

    /**
     * Returns one name per installed package. Packages without FLAG_SYSTEM are always added;
     * packages with it are added only when includeSystemApps is true.
     */
    public static List<String> getInstalledPackageNames(Context context, boolean includeSystemApps) {
        List<String> packages = new ArrayList<String>();
        // 通过getPackageManager()的getInstalledPackages()方法获取到所有已安装程序的包信息
        List<PackageInfo> packageInfos = context.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packInfo = packageInfos.get(i);
            if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {// 非系统程序
                packages.add(packInfo.packageName);
            } else {
                if (includeSystemApps) {
                    packages.add(packInfo.packageName);
                }
            }

        }
        return packages;
    }

    public static boolean startApp(Context context, String pkgName) {
        // Same as startAppWithFlag without the lock-screen extra.
        return startAppWithFlag(context, pkgName, false);
    }

    /**
     * 启动其他App
     *
     * @param context
     * @param pkgName
     */
    public static boolean startAppWithFlag(Context context, String pkgName, boolean checkLockScreen) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Throws NameNotFoundException for a package that is not installed; the catch turns
            // that into false.
            PackageInfo pi = packageManager.getPackageInfo(pkgName, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(pi.packageName);
            // Only the package and ACTION_MAIN filter the query, with no category, so any activity
            // of that package that declares ACTION_MAIN qualifies, and the first one in the
            // returned order is started.
            List<ResolveInfo> apps = packageManager.queryIntentActivities(resolveIntent, 0);
            if (apps == null || apps.size() == 0) {
                return false;
            }
            ResolveInfo ri = apps.iterator().next();
            if (ri != null) {
                String packageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                ComponentName cn = new ComponentName(packageName, className);
                // NEW_TASK is needed because context may be an Application or Service, and
                // starting an activity from a non-Activity context without it throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cn);
                if (checkLockScreen) {
                    intent.putExtra(EXTRA_CHECK_LOCK_SCREEN, true);
                }
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Reached only when the first ResolveInfo in the list is null.
        return false;
    }

    /**
     * Does nothing when getLaunchIntentForPackage returns null, which happens for a package that
     * is not installed or has no launcher activity.
     */
    public static void launchAppPendingIntent(Context context, String packageName) {
        Intent startResultIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (startResultIntent == null) {
            return;
        }
        // The explicit component set by getLaunchIntentForPackage stays; only the package
        // restriction is cleared.
        startResultIntent.setPackage(null);
        try {
            // The intent is wrapped in a PendingIntent with request code 0 and fired at once; a
            // CanceledException from send() is only printed.
            PendingIntent.getActivity(context, 0, startResultIntent, 0).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDialerPackageName(Context context) {
        // Resolves a bare "tel:" dial intent and returns the package of the first match. With
        // several dialers, the order returned by queryIntentActivities decides which one is
        // chosen, and "" means no dialer was found.
        Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(it, 0);
        if (list != null && list.size() > 0) {
            return list.get(0).activityInfo.packageName;
        }
        return "";
    }

    public static void installApk(final Context context, String installFilePath) {
        if (TextUtils.isEmpty(installFilePath)) {
            ToastUtil.showToast(context, "下载文件异常，请重新下载或者去应用市场下载");
            return;
        }

        FileUtils.chmod(installFilePath);
        DebugLog.info("ApkController", "install使用普通安装:" + installFilePath);
        Intent installIntent = new Intent();
        installIntent.setAction(Intent.ACTION_VIEW);
        installIntent.addCategory(Intent.CATEGORY_DEFAULT);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must equal the package name plus ".fileprovider" as declared for the
            // provider, and the file must lie under one of its configured paths; otherwise
            // getUriForFile throws IllegalArgumentException.
            Uri downloadedUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", new File(installFilePath));
            installIntent.setDataAndType(downloadedUri, "application/vnd.android.package-archive");
            DebugLog.error("installNorml  系统版本高于24，采用新路径安装方式");
        } else {
            DebugLog.error("installNorml  系统版本低于24，采用旧路径安装方式");
            installIntent.setDataAndType(Uri.fromFile(new File(installFilePath)), "application/vnd.android.package-archive");
        }
        // Not wrapped in try/catch, so ActivityNotFoundException or a provider error reaches the
        // caller.
        context.startActivity(installIntent);
    }

    /**
     * Any failure to start, such as no handler for the URI scheme or a non-Activity context (no
     * NEW_TASK flag is set), is only printed.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openMarketDetail(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent goToMarket2 = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void openSelfMarketDetail(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is set up front, so this works from any Context, and a toast tells the user
        // when no store app can open the page.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (Exception e) {
            Toast.makeText(context, "无法启动商城，请检查是否安装商城应用", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public static void openSelfMarketForResult(Activity act, int requestCode) {
        openMarketForResult(act, act.getPackageName(), requestCode);
    }

    public static void openMarketForResult(Activity act, String packageName, int requestCode) {
        // An empty or null packageName falls back to the calling activity's own package, so
        // openSelfMarketForResult and an empty name open the same page.
        Uri uri = Uri.parse("market://details?id=" + (TextUtils.isEmpty(packageName) ? act.getPackageName() : packageName));
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            act.startActivityForResult(goToMarket, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent goToMarket2 = new Intent(Intent.ACTION_VIEW, uri);
                // Starting for a result with NEW_TASK makes the platform deliver RESULT_CANCELED
                // to onActivityResult at once, rather than when the store page closes.
                goToMarket2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivityForResult(goToMarket2, requestCode);
            } catch (Exception e2) {
                Toast.makeText(act, "无法启动商城，请检查是否安装商城应用", Toast.LENGTH_LONG).show();
                e2.printStackTrace();
            }
        }
    }

    /**
     * Linear search over the launcher entries from getInstalledApps. For an empty or null name it
     * returns false, and it also returns false for packages without a launcher activity and for
     * this app itself.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        List<AppInfo> appInfos = getInstalledApps(context);
        if (appInfos != null && appInfos.size() > 0) {
            if (!TextUtils.isEmpty(packageName)) {
                for (int i = 0; i < appInfos.size(); i++) {
                    if (packageName.equals(appInfos.get(i).getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Output follows the launcher query order, not the order of packageNames. A package with two
     * launcher activities is added twice, and a null packageNames gives an empty list.
     */
    public static List<String> filterInstalledApps(Context context, List<String> packageNames) {
        List<String> installedPackageNames = new ArrayList<>();
        List<AppInfo> appInfos = getInstalledApps(context);
        if (appInfos != null && appInfos.size() > 0) {
            if (packageNames != null) {
                for (int i = 0; i < appInfos.size(); i++) {
                    if (packageNames.contains(appInfos.get(i).getPackageName())) {
                        installedPackageNames.add(appInfos.get(i).getPackageName());
                    }
                }
            }
        }
        return installedPackageNames;
    }

    public static boolean openDefaultQQChat(Context context) {
        // Uses the number configured in AppConfig.qqNumber.
        return openQQChat(context, AppConfig.qqNumber);
    }

    public static boolean openQQChat(Context context, String qqNumber) {
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber + "&version=1";

        boolean isOpen = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            // True only means startActivity did not throw, i.e. some installed app accepted the
            // URI; a null or malformed number is not checked.
            isOpen = true;
        } catch (Exception e) {
            isOpen = false;
            e.printStackTrace();
        }
        DebugLog.debug(" openQQ==" + isOpen);
        return isOpen;
    }

    public static boolean openDefaultQQGroup(Context context) {
        return openQQGroupQrCode(context, AppConfig.qqGroup);
    }

    /**
     * 通过加群key打开QQ加群页面，无法打开时返回false
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean openQQGroupQrCode(Context context, String key) {
        Intent intent = new Intent();
        // key is appended raw to the end of the already percent-encoded url parameter, so whatever
        // characters it holds are passed through unencoded.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    public static boolean isAppDebuggable(Context context) {
        boolean isAppDebug = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Reads FLAG_DEBUGGABLE from this app's own ApplicationInfo, which reflects the
            // android:debuggable value of the built manifest.
            isAppDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // ignore
        }
        return isAppDebug;
    }

}
