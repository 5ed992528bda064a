/*
 * Runs an in-app update check through one shared instance. checkUpdate records the request,
 * prepares the download directory and compares the installed version code with the server's. A
 * newer server version opens an update dialog, and confirming starts the download at once on Wi-Fi
 * or after a warning dialog otherwise. Progress is written into that dialog, and a finished file
 * is handed to the installer. The listener hears updateOver when no update is needed, or
 * updateCancel when the flow stops early (flagged true on errors, false when the user declines); a
 * finished download does not call it.
 */
package com.brinotia.base.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.brinotia.base.config.AppConfig;
import com.brinotia.base.listener.UpdateListener;
import com.brinotia.base.util.AppUtils;
import com.brinotia.base.util.FileUtils;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.download.DownloadUtils;
import com.brinotia.base.util.net.NetworkUtils;
import com.brinotia.base.view.dialog.DialogHolder;
import com.brinotia.base.view.dialog.UpdateDialogManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class UpdateManager {

    private static final String TAG = UpdateManager.class.getSimpleName();

    /**
     * These fields hold the latest checkUpdate call and the dialog callbacks read them, so a
     * second check replaces the state of one still in progress.
     */
    protected Activity activity;
    protected boolean forceUpdate;
    protected int serverVersion;
    protected String updateMessage;
    protected String apkUrl;
    protected UpdateListener callback;
    /**
     * Id of the running download, used to pause it when the dialog is cancelled; it stays -1 until
     * a download starts.
     */
    private int downloadTaskId = -1;

    private static UpdateManager instance;
    private UpdateManager() {

    }
    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * from each creating one.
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
     * 检查更新
     * @param serverVersion 服务器版本号
     * @param isForce 是否强制更新
     * @param apkUrl apk地址
     * @param updateMessage 提示消息
     * @param listener 回调
     */
    public void checkUpdate(Activity activity, int serverVersion, boolean isForce, String apkUrl, String updateMessage, UpdateListener listener) {
        this.forceUpdate = isForce;
        this.apkUrl = apkUrl;
        this.activity = activity;
        this.serverVersion = serverVersion;
        this.callback = listener;
        this.updateMessage = updateMessage;

        // Reported as a cancel with hasException true; the fields above are already overwritten at
        // this point.
        if (activity == null) {
            Logger.error(TAG + " activity对象为空");
            notifyUpdateCancel(listener, true);
            return;
        }

        // Falls back to a download folder under the app's private files directory when none was
        // configured.
        if (TextUtils.isEmpty(AppConfig.downloadDir)) {
            AppConfig.downloadDir = activity.getFilesDir().getAbsolutePath()
                    + File.separator
                    + "download" + File.separator;
        }

        File dir = new File(AppConfig.downloadDir);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        FileUtils.chmod(AppConfig.downloadDir);
        Logger.error(TAG, TAG + "DOWNAPK_SAVEFILE=" + AppConfig.downloadDir);

        int curVersion = AppUtils.getAppVersionCode(activity, activity.getPackageName());
        Logger.debug(TAG, TAG + "curVersion=" + curVersion + " serverVersion=" + serverVersion + " isForce=" + isForce);
        // No update unless the server code is strictly higher: installed 12 with server 12 reports
        // updateOver, then the downloader's task records and the download folder are cleared.
        if (serverVersion <= curVersion) {
            notifyUpdateOver(listener);
            FileDownloader.getImpl().clearAllTaskData();
            FileUtils.clearDirectory(AppConfig.downloadDir);
            return;
        }

        showUpdateDialog();
    }

    protected void showUpdateDialog() {
        UpdateDialogManager.getInstance().showUpdate(activity, forceUpdate, updateMessage, new UpdateDialogManager.UpdateCallback() {
            @Override
            public void onSubmit(DialogHolder dialogHolder) {
                final UpdateDialogManager.UpdateDialog dialog = (UpdateDialogManager.UpdateDialog) dialogHolder.dialog;
                boolean isWIFI = NetworkUtils.isWifi(activity);
                Logger.debug(TAG, TAG + "onSubmit iswifi=" + isWIFI);
                // Off Wi-Fi the user must confirm in a second dialog before the download starts.
                if (!isWIFI) {
                    showWifiWarning(dialog);
                } else {
                    dialog.setStep(dialog.STEP_DOWNLOADING);
                    dialog.setDetail("下载准备中，请稍后");
                    startDownload(dialog);
                }
            }

            @Override
            public void onCancel(DialogHolder dialogHolder) {
                if (dialogHolder != null) {
                    dialogHolder.dialog.dismiss();
                }
                UpdateDialogManager.UpdateDialog dialog = (UpdateDialogManager.UpdateDialog) dialogHolder.dialog;

                // 下载中或已暂停时，暂停下载任务
                if (dialog.step == dialog.STEP_DOWNLOADING || dialog.step == dialog.STEP_ERROR) {
                    int pausedId = DownloadUtils.pauseTask(downloadTaskId);
                    Logger.debug(TAG, TAG + "onCancel pausedId=" + pausedId);
                }

                Logger.debug(TAG, TAG + "onCancel  dialog.step=" + dialog.step);

                notifyUpdateCancel(callback, false);
            }
        });
    }

    protected void showWifiWarning(final UpdateDialogManager.UpdateDialog dialog) {

        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(activity);
        dialogBuilder.setTitle("确认");
        dialogBuilder.setMessage("您现在不是wifi环境");
        // Accepting does the same as the Wi-Fi branch of onSubmit.
        dialogBuilder.setPositiveButton("土豪随意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog.setStep(dialog.STEP_DOWNLOADING);
                dialog.setDetail("下载准备中，请稍后");
                startDownload(dialog);
            }
        });
        // Declining closes only this warning dialog and reports a user cancel with hasException
        // false.
        dialogBuilder.setNegativeButton("屌丝下次", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog1.dismiss();
                notifyUpdateCancel(callback, false);
            }
        });
        dialogBuilder.show();
    }

    protected void startDownload(final UpdateDialogManager.UpdateDialog dialog) {
        // The file name comes from getApkFileName, so the same URL always maps to the same path.
        final String downloadPath = AppConfig.downloadDir + getApkFileName(apkUrl);
        downloadTaskId = DownloadUtils.downloadFile(apkUrl, downloadPath, 200, new FileDownloadListener() {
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

                // Percent from bytes, e.g. 512000 of 1024000 gives 50. With totalBytes 0 the float
                // division gives infinity, cast to Integer.MAX_VALUE and clamped to 100 below, or
                // NaN when soFarBytes is also 0, which casts to 0.
                int progress = (int) (soFarBytes * 1.0F / (totalBytes * 1.0F) * 100F);
                if (progress >= 100) {
                    progress = 100;
                }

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

                dialog.setDetail("下载完成");
                dialog.setStep(dialog.STEP_FINISHED);

                // Installs from the same path the task wrote to; the listener is not notified on
                // success.
                AppUtils.installApk(activity, downloadPath);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Logger.debug(TAG + " startDownLoadApp error task=" + task + " e=" + e);
                // Any download error closes the update dialog, clears the downloader's task
                // records and reports a cancel with hasException true.
                dialog.dismiss();
                FileDownloader.getImpl().clearAllTaskData();
                notifyUpdateCancel(callback, true);
            }


        });
    }

    protected String getApkFileName(String apkUrl) {
        String name = "update.apk";
        // Uses the last path segment when the URL ends in .apk and has a slash, e.g. dl/app.apk
        // gives app.apk; otherwise update.apk. A URL whose only slash is its first character keeps
        // the whole string.
        if (!TextUtils.isEmpty(apkUrl) && apkUrl.endsWith(".apk") && apkUrl.contains("/")) {
            name = apkUrl;
            int nameIndex = apkUrl.lastIndexOf("/");
            if (nameIndex > 0) {
                name = apkUrl.substring(nameIndex + 1, apkUrl.length());
            }
        }
        return name;
    }

    /**
     * Both notify helpers do nothing when the listener is null.
     */
    protected void notifyUpdateOver(UpdateListener listener) {
        if (listener != null) {
            listener.updateOver();
        }
    }
    protected void notifyUpdateCancel(UpdateListener listener, boolean hasException) {
        if (listener != null) {
            listener.updateCancel(hasException);
        }
    }




}
