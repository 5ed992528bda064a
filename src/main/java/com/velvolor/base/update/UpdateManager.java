/*
 * Runs an in-app update. startUpdate compares the installed version code with the server's and
 * asks for storage permission if needed. It then shows an update dialog whose confirm path checks
 * for Wi-Fi, downloads the APK with progress shown in the dialog, and launches installation.
 * Arguments to startUpdate are kept in fields of one shared instance, so the dialog callbacks, the
 * permission handler and the two click listeners all read the latest call's values. When a
 * permission request is made, the host activity must pass its result to onPermissionResult for the
 * flow to continue.
 */
package com.velvolor.base.update;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.velvolor.base.R;
import com.velvolor.base.callback.UpdateCallback;
import com.velvolor.base.config.Constants;
import com.velvolor.base.util2.AppUtils;
import com.velvolor.base.util.FileUtils;
import com.velvolor.base.util.Logger;
import com.velvolor.base.download.DownloadUtils;
import com.velvolor.base.util.net.NetworkUtils;
import com.velvolor.base.view.dialog.DialogHandle;
import com.velvolor.base.view.dialog.TipAlertDialog;
import com.velvolor.base.view.dialog.UpdateDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.Arrays;

public class UpdateManager {
    /**
     * onPermissionResult matches this code to recognise the storage requests made by startUpdate,
     * checkStoragePermission and the retry tip.
     */
    public static final int STORAGE_REQUEST_CODE = 100;
    /**
     * Both permissions are requested together, but onPermissionResult looks only at the result for
     * the write permission.
     */
    public static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private static final String TAG = UpdateManager.class.getSimpleName();
    private static UpdateManager instance = null;

    private UpdateManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * 更新需要的参数
     */
    protected String downloadUrl;//下载地址
    protected boolean isForce;//督促更新
    protected UpdateCallback callback;//更新状态
    protected String updateContent;//更新内容
    /**
     * Compared with the installed version code; the update goes ahead only when this value is
     * strictly greater.
     */
    protected int serverVersion;//服务器版本

    /**
     * Null before the first startUpdate or when it was given null; getString then falls back to
     * the resource id.
     */
    protected Activity activity;
    /**
     * 下载需要的参数
     */
    private int downloadId = -1;//下载的id


    /**
     * All arguments are stored before the null check so that dialogs and listeners created later
     * read them from the fields.
     */
    public void startUpdate(Activity activity, int serverVersion, boolean isForce, String downloadUrl, String updateContent, UpdateCallback callback) {
        this.isForce = isForce;
        this.downloadUrl = downloadUrl;
        this.activity = activity;
        this.serverVersion = serverVersion;
        this.callback = callback;
        this.updateContent = updateContent;
        // With no activity nothing can be shown, so the callback gets onDismiss(true).
        if (activity == null) {
            Logger.error(TAG + " activity对象为空");
            notifyCallback(callback, true);
            return;
        }
        final int curVersion = AppUtils.getAppVersionCode(activity, activity.getPackageName());
        Logger.debug(TAG, TAG + "curVersion=" + curVersion + " serverVersion=" + serverVersion + " isForce=" + isForce);
        // Example: installed 12 and server 12 means no update, so onFinish is sent and downloader
        // task records and files under DOWNLOAD_DIR are cleared.
        if (serverVersion <= curVersion) {
            notifyFinish(callback);
            FileDownloader.getImpl().clearAllTaskData();
            FileUtils.deleteChildren(Constants.DOWNLOAD_DIR);
            return;
        }
        // Runtime permission checks apply only from API 23; older versions go straight to the
        // dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canStorage = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!canStorage) {
                Logger.error(TAG, TAG + "beginUpdate-------->systemversion=" + Build.VERSION.SDK_INT + " no hasSDPermiss:");
                // The flow stops here and resumes only when the activity forwards the result to
                // onPermissionResult.
                activity.requestPermissions(storagePermissions, STORAGE_REQUEST_CODE);
                return;
            }
        }
        showUpdateDialog();
    }

    protected void showUpdateDialog() {
        UpdateDialog.getInstance().showUpdateDialog(activity, isForce, updateContent, new UpdateDialog.UpdateDialogListener() {
            @Override
            public void onConfirm(final DialogHandle params) {
                final UpdateDialog.UpdateDialogView dialog = (UpdateDialog.UpdateDialogView) params.dialog;
                // On a non-Wi-Fi network the user must first confirm the mobile-data warning,
                // whose confirm listener runs the same step-1 setup and startDownload.
                boolean iswifi = NetworkUtils.isWifi(activity);
                Logger.debug(TAG, TAG + "onSubmit iswifi=" + iswifi);
                if (!iswifi) {
                    showWifiDialog(dialog);
                    return;
                }
                // 准备下载
                dialog.setStep(1);
                dialog.setDetail(getString(R.string.pubstr_download_ready));
                startDownload(dialog);
            }

            @Override
            public void onCancel(DialogHandle handle) {
                if (handle != null) {
                    handle.dialog.dismiss();
                }
                final UpdateDialog.UpdateDialogView dialog = (UpdateDialog.UpdateDialogView) handle.dialog;
                // A download may be running in steps 1 and 2, so its task is paused by downloadId
                // when the dialog is cancelled.
                if (dialog.currentStep == 1 || dialog.currentStep == 2) {
                    int pausedId = DownloadUtils.pauseTask(downloadId);
                    Logger.debug(TAG, TAG + "onCancel pausedId=" + pausedId);
                }
                Logger.debug(TAG, TAG + "onCancel  dialog.step=" + dialog.currentStep);
                // Cancelling reports a non-forced dismissal even when isForce is set.
                notifyCallback(callback, false);
            }
        });
    }

    /**
     * Only requestCode 100 is handled; other codes are logged and ignored.
     */
    public void onPermissionResult(int requestCode, String[] strings, int[] grantResults) {
        Logger.debug(TAG + " 权限 Result requestCode=" + requestCode + " permissions=" + strings + "  grantResults=" + grantResults);
        Logger.debug(TAG + " 权限 Result  permissions=" + (strings != null ? Arrays.toString(strings) : "null"));
        Logger.debug(TAG + " 权限 Result  grantResults=" + (grantResults != null ? Arrays.toString(grantResults) : "null"));
        if (requestCode == STORAGE_REQUEST_CODE) {
            boolean isExtenrnalStorageAble = true;
            // Only a denied write permission clears the flag, so a denied read permission alone
            // still shows the dialog, and an empty permissions array leaves the flag true.
            for (int i = 0; i < strings.length; i++) {
                if (strings[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isExtenrnalStorageAble = false;
                    break;
                }
            }
            Logger.debug(TAG + " 权限 Result isExtenrnalStorageAble=" + isExtenrnalStorageAble);
            if (isExtenrnalStorageAble) {
                showUpdateDialog();
                return;
            }
            String msg = getString(R.string.pubstr_update_need_premission);
            // The tip cannot be dismissed; confirming asks again on API 23+ when an activity
            // exists, and cancelling ends the flow with onDismiss(false).
            TipAlertDialog.TipDialogView dialog = TipAlertDialog.getInstance().showAlert(activity, msg, new TipAlertDialog.TipDialogListener() {
                @Override
                public void onConfirm(DialogHandle handle, boolean isChecked) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (activity != null) {
                            activity.requestPermissions(storagePermissions, STORAGE_REQUEST_CODE);
                        } else {
                            showUpdateDialog();
                        }
                    } else {
                        showUpdateDialog();
                    }
                }

                @Override
                public void onCancel(DialogHandle handle) {
                    notifyCallback(callback, false);
                }
            });
            // Touch-outside and back dismissal are turned off so the user has to pick one of the
            // two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return;
        }
    }

    /**
     * Returns true below API 23. When the permission is denied it returns false and also sends a
     * new request, whose result goes to onPermissionResult. It needs activity to have been set by
     * startUpdate.
     */
    public boolean checkStoragePermission() {
        boolean isWriteExternalStorageAble = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isWriteExternalStorageAble = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            if (!isWriteExternalStorageAble) {
                Logger.error(TAG, TAG + "startDownLoadApp-------->systemversion=" + Build.VERSION.SDK_INT + " no hasSDPermiss:");
                activity.requestPermissions(storagePermissions, STORAGE_REQUEST_CODE);
            }
        }
        return isWriteExternalStorageAble;
    }


    /**
     * The listeners hold this manager and the update dialog, so confirming continues into
     * startDownload, and declining ends the flow with onDismiss(false).
     */
    protected void showWifiDialog(final UpdateDialog.UpdateDialogView dialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.pubstr_queren));
        builder.setMessage(getString(R.string.pubstr_notwifi));
        builder.setPositiveButton("流量够用", PositiveClickListener.create(this, dialog));
        builder.setNegativeButton("下次再说", NegativeClickListener.create(this));
        builder.show();
    }

    protected void startDownload(final UpdateDialog.UpdateDialogView dialog) {
        // The file name comes from getApkFileName, so the same URL always maps to the same path
        // under DOWNLOAD_DIR.
        final String savePath = Constants.DOWNLOAD_DIR + getApkFileName(downloadUrl);
        // The returned id is kept so that onCancel can pause this task.
        downloadId = DownloadUtils.downloadWithRetry(downloadUrl, savePath, 200, new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.debug(TAG + " startDownLoadApp pending soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                Logger.debug(TAG + " startDownLoadApp connected soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.debug(TAG + " startDownLoadApp progress soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
                // Float division avoids integer truncation: 512 of 2048 bytes gives 0.25 × 100 =
                // 25. If totalBytes is 0, a positive soFarBytes gives infinity, which the cast
                // turns into Integer.MAX_VALUE and the next line caps at 100; 0 of 0 gives NaN,
                // which casts to 0.
                int progress = (int) (soFarBytes * 1.0f / (totalBytes * 1.0f) * 100);
                progress = progress < 100 ? progress : 100;
                dialog.setProgress(progress);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                Logger.debug(TAG + " startDownLoadApp blockComplete task=" + task);
            }

            @Override
            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                Logger.debug(TAG + " startDownLoadApp retry retryingTimes=" + retryingTimes + " soFarBytes=" + soFarBytes);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.debug(TAG + " startDownLoadApp paused soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Logger.debug(TAG + " startDownLoadApp warn task=" + task);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Logger.debug(TAG + " startDownLoadApp completed task=" + task);
                // Completion moves the dialog to step 3 and starts the installer for the saved
                // file; the callback is not notified on this path.
                dialog.setDetail(getString(R.string.pub_update_over));
                // 下载完成，进入安装
                dialog.setStep(3);
                AppUtils.installApk(activity, savePath);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Logger.debug(TAG + " startDownLoadApp error task=" + task + " e=" + e);
                // Any failure closes the dialog, clears all downloader task records and reports a
                // forced dismissal (true), unlike cancelling.
                dialog.dismiss();
                FileDownloader.getImpl().clearAllTaskData();
                notifyCallback(callback, true);
            }
        });
    }

    /**
     * Takes the text after the last slash only when the URL is non-empty, ends with .apk and
     * contains a slash; otherwise it returns update.apk. Example: a/b/app.apk gives app.apk, and
     * app.apk?v=3 gives update.apk. When the only slash is the first character, the whole string
     * is kept, slash included.
     */
    protected String getApkFileName(String downloadUrl) {
        String fileName = "update.apk";
        if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.endsWith(".apk") && downloadUrl.contains("/")) {
            fileName = downloadUrl;
            int index = downloadUrl.lastIndexOf("/");
            if (index > 0) {
                fileName = downloadUrl.substring(index + 1, downloadUrl.length());
            }
        }
        return fileName;
    }

    protected void notifyFinish(UpdateCallback callback) {
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * onDismiss gets true for a missing activity or a failed download, and false for a cancel, a
     * declined warning or a declined permission tip.
     */
    protected void notifyCallback(UpdateCallback callback, boolean isForceExit) {
        if (callback != null) {
            callback.onDismiss(isForceExit);
        }
    }

    /**
     * Without an activity this returns the resource id as decimal text instead of looking it up.
     */
    public String getString(int resId) {
        String msg = "";
        if (activity == null) {
            return msg + resId;
        }
        return activity.getResources().getString(resId);
    }

}
