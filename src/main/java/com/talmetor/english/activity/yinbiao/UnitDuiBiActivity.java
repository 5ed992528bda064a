/*
 * Shows a grid of similar phonetic-symbol pairs passed in by intent. Tapping an item whose zip is
 * on disk unzips it if its folder is missing, then opens the detail screen. Otherwise a background
 * task probes the remote zip's size and posts the result to DownloadHandler, which shows a
 * download confirmation dialog on the main thread. Confirming starts a download whose progress,
 * completion and error callbacks all drive that same singleton dialog through updateDownloadState.
 * downloadTasks is reset for each download and holds the tasks that have completed, which both the
 * completion check and the progress sum read.
 */
package com.talmetor.english.activity.yinbiao;

import ui.statusbar.StatusBarHelper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.util.ErrorReporter;
import com.brinotia.base.util.FileUtils;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.NumberUtils;
import com.brinotia.base.util.download.DownloadUtils;
import com.brinotia.base.util.net.NetworkUtils;
import com.brinotia.base.util.zip.ZipUtils;
import com.brinotia.base.view.dialog.DialogHolder;
import com.geek.thread.BackgroundExecutor;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.adapter.yinbiao.YinBiaoDuiBiAdapter;
import com.talmetor.english.model.yinbiao.YinBiaoDownloadInfo;
import com.talmetor.english.server.ApiRequester;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.server.ConnectionProbe;
import com.talmetor.english.tools.LocalFileChecks;
import com.talmetor.english.tools.StoragePaths;
import com.talmetor.english.view.dialog.DownloadDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class UnitDuiBiActivity extends AppBaseActivity {

    /**
     * Intent extra keys for the display names and the resource names; initData reads both as
     * string arrays.
     */
    public static final String SHOW_LIST_EXTRA = "duibi_list_show";
    public static final String DATA_LIST_EXTRA = "duibi_list_data";
    public static final String URL_PATH_TERM = "url_path_term";
    @ViewId(value = R.id.topbar_text)
    TextView topBarText;
    @ViewId(value = R.id.unit_duibi_gridview)
    GridView duiBiGridView;
    @ViewId(value = R.id.unit_download_all)
    TextView downloadAllText;

    /**
     * Message codes handled by DownloadHandler: one carries probed download info, the other closes
     * the download dialog.
     */
    private static final int MSG_SHOW_DOWNLOAD_INFO = 257;
    private static final int MSG_DISMISS_DIALOG = 258;
    /**
     * Created while the activity is constructed, so the handler uses the main thread's looper; the
     * background probe posts here so dialog work happens on the UI thread.
     */
    private DownloadHandler downloadHandler = new DownloadHandler();
    /**
     * Progress values and states share one int: 1 to 99 is a percentage, while these constants are
     * states that updateDownloadState maps to dialog text.
     */
    private static final int PROGRESS_COMPLETE = 100;//下载完成
    private static final int PROGRESS_PREPARING = -1;//准备中
    private static final int PROGRESS_PAUSED = -2;//下载暂停
    private static final int PROGRESS_ERROR = -3;//下载异常
    private static final int PROGRESS_NOT_DOWNLOADED = 0;//默认未下载

    /**
     * Parallel arrays: showNames holds the labels, and dataNames holds the resource name used for
     * the zip, its folder and the download URL. Both are null when the extra is absent.
     */
    private String[] showNames;
    private String[] dataNames;
    private YinBiaoDuiBiAdapter adapter;
    /**
     * Completed tasks of the current download only; startDownload replaces the list, and it stays
     * null until the first download starts.
     */
    private List<BaseDownloadTask> downloadTasks;

    @Override
    protected int getLayoutId() {
        return R.layout.act_unit_duibi;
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
        // Reapplied on every resume so the status bar keeps the title bar colour after returning
        // from another screen.
        StatusBarHelper.setStatusBarColor(this.activity, getResources().getColor(R.color.color_titlebg));
    }

    private void initView() {
        topBarText.setText("相似音标对比");
    }

    private void initData() {
        showNames = getIntent().getStringArrayExtra(SHOW_LIST_EXTRA);
        dataNames = getIntent().getStringArrayExtra(DATA_LIST_EXTRA);
        // Both arrays are handed to the adapter as they came from the intent, with 0 as the last
        // argument.
        adapter = new YinBiaoDuiBiAdapter(activity, showNames, dataNames, 0);
        adapter.setListener(itemClickListener);
        duiBiGridView.setAdapter(adapter);
        // A transparent selector hides the grid's default press highlight.
        duiBiGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @OnClick(R.id.topbar_left_iv)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_left_iv:
                finish();
                break;
        }
    }

    private YinBiaoDuiBiAdapter.DuiBiClickListener itemClickListener = new YinBiaoDuiBiAdapter.DuiBiClickListener() {
        @Override
        public void onItemClick(int type, int position, String showName, String dataName) {
            // The type argument is ignored; only the position and the two names matter.
            handleItemClick(position, showName, dataName);
        }
    };

    private void handleItemClick(int position, String showName, String dataName) {
        // A zip already on disk opens the item directly; otherwise its size is probed and a
        // download is offered.
        if (LocalFileChecks.hasYinbiaoZip(dataName)) {
            String zipPath = StoragePaths.getYinBiaoZipPath(activity, dataName);
            File yingBiaoZipDir = new File(StoragePaths.getDuiBiPath(activity), dataName);
            // Unzips only when the item's folder is missing. A failed unzip removes the zip and
            // the partial folder so the item can be downloaded again, and the detail screen is not
            // opened.
            if (!yingBiaoZipDir.exists()) {
                try {
                    ZipUtils.unzip(zipPath, StoragePaths.getDuiBiPath(activity), false);
                } catch (Exception e) {
                    e.printStackTrace();
                    FileUtils.deleteFile(zipPath);
                    FileUtils.deleteFile(yingBiaoZipDir.getAbsolutePath());
                    refreshList();
                    return;
                }
            }
            // The detail screen receives the label and the resource name under these two keys.
            Bundle bundle = new Bundle();
            bundle.putString("yinbiao_show", showName);
            bundle.putString("yinbiao_data", dataName);
            Intent intent = new Intent(activity, YinBiaoDuiBiDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // This loading dialog stays up while the probe runs and is closed by DownloadHandler
            // once the download dialog is shown.
            showLoadingDialog();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread because it opens a network connection, with a
                    // timeout of 1000.
                    final YinBiaoDownloadInfo yinBiaoDownloadInfo = new YinBiaoDownloadInfo(dataName);
                    String downloadUrl = ApiUrls.DUIBI_RESOURCE_DIR + dataName + ".zip";
                    yinBiaoDownloadInfo.setDownloadUrl(downloadUrl);
                    HttpURLConnection connection = ConnectionProbe.openConnectionWithTimeout(downloadUrl, 1000);
                    // When the probe gets no connection, the size is left unset and the dialog
                    // omits the size line. HttpURLConnection reports -1 when the length is
                    // unknown, which also omits that line.
                    if (connection != null) {
                        int contentLength = connection.getContentLength();
                        yinBiaoDownloadInfo.setResLength(contentLength);
                    }
                    Logger.debug(tag + " doOnYinBiaoDuiBiItemClick yinBiaoDownloadInfo=" + yinBiaoDownloadInfo);
                    // Only the handler touches the UI; this thread just posts the info.
                    final Message message = downloadHandler.obtainMessage(MSG_SHOW_DOWNLOAD_INFO);
                    message.obj = yinBiaoDownloadInfo;
                    downloadHandler.sendMessage(message);
                    // The connection is closed after the message is posted; only its header length
                    // was needed.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            });
        }
    }

    class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_DOWNLOAD_INFO:
                    YinBiaoDownloadInfo info = (YinBiaoDownloadInfo) msg.obj;
                    // The download dialog is shown first, and then the loading dialog from
                    // handleItemClick is dismissed.
                    showDownloadDialog(info);
                    dismissDialog();
                    break;
                case MSG_DISMISS_DIALOG:
                    // Sent with a delay after completion so that "资源已下载" stays visible briefly.
                    DownloadDialog.getInstance().dismiss();
                    break;
                default:
                    break;
            }
        }
    }


    private void showDownloadDialog(final YinBiaoDownloadInfo yinBiaoDownloadInfo) {
        long resLength = yinBiaoDownloadInfo.getResLength();
        // Bytes to megabytes, for example 3145728 / 1024 / 1024 = 3.0.
        float resLengthMb = (float) resLength / 1024 / 1024;
        String lengthStr = "";
        // A size of zero or below (unset or -1) leaves lengthStr empty, so only the network hint
        // is shown.
        if (resLengthMb > 0) {
            lengthStr = "音标课件大小为：" + NumberUtils.formatTwoDecimals(resLengthMb) + "MB。" + "\n";
        }
        String message = "";
        if (NetworkUtils.isWifi(activity)) {
            message = lengthStr + "当前为wifi网络，可放心下载。";
        } else {
            message = lengthStr + "请留意手机流量";
        }
        DownloadDialog downloadDialog = DownloadDialog.getInstance();
        // DownloadDialog is a shared instance, so a dialog still showing from an earlier tap is
        // closed before it is reused.
        if (downloadDialog.dialog != null && downloadDialog.dialog.isShowing()) {
            downloadDialog.dismiss();
        }
        downloadDialog.show(activity, new DownloadDialog.DownloadActionListener() {
            @Override
            public void onSubmit(DialogHolder dialogHolder) {
                // The dialog is not dismissed here; the same instance then receives the progress
                // and state updates from startDownload.
                startDownload(yinBiaoDownloadInfo);
            }

            @Override
            public void onCancel(DialogHolder dialogHolder) {
                if (dialogHolder != null && dialogHolder.dialog != null) {
                    dialogHolder.dialog.dismiss();
                }
            }
        });
        // Sets the confirmation text and button labels after show, on the same shared instance.
        DownloadDialog.getInstance().update(-100, message, "下载", "返回");
    }

    private void startDownload(YinBiaoDownloadInfo yinBiaoDownloadInfo) {
        String dataName = yinBiaoDownloadInfo.getData();
        String dstFilePath = StoragePaths.getYingZipPath(activity, dataName);
        File dstFile = new File(dstFilePath);
        // Creates the target folder so the download has a place to write its file.
        if (!dstFile.getParentFile().exists()) {
            dstFile.getParentFile().mkdirs();
        }
        List<String> urls = new ArrayList<>();
        urls.add(yinBiaoDownloadInfo.getDownloadUrl());
        List<String> filePaths = new ArrayList<>();
        filePaths.add(dstFilePath);
        // The list holds a single URL, so only one task ever runs despite the concurrency of 3.
        int concurrency = 3;
        boolean autoStart = true;
        // The probed size is captured for the progress callback. It is zero or negative when the
        // probe failed.
        final long resLength = yinBiaoDownloadInfo.getResLength();
        // A new list per download keeps tasks from a previous download out of the completion count
        // and the progress sum.
        downloadTasks = new ArrayList<>();
        DownloadUtils.download(urls, filePaths, true, concurrency, autoStart, new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.debug(tag + " startDownLoadApp pending soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.debug(tag + " startDownLoadApp progress1 taskid=" + task.getId() + "  soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
                // The probed size is preferred as the denominator, and the library's totalBytes is
                // used only when no positive size was probed.
                updateDownloadProgress(task, soFarBytes, resLength > 0 ? resLength : totalBytes);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.debug(tag + " startDownLoadApp paused soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes + " task=" + task.getUrl());
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Logger.debug(tag + " startDownLoadApp completed task=" + task);
                downloadTasks.add(task);
                // With one URL, the first completed task already reaches urls.size() of 1, which
                // shows the completed state and redraws the grid.
                if (downloadTasks.size() >= urls.size()) {
                    updateDownloadState(PROGRESS_COMPLETE);
                    refreshList();
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Logger.debug(tag + " startDownLoadApp error task=" + task + " e=" + e);
                // Removes task.getTargetFilePath() before showing the retry state, then reports the URL list and
                // stack trace.
                FileUtils.deleteFile(task.getTargetFilePath());
                updateDownloadState(PROGRESS_ERROR);
                ErrorReporter.report("下载异常", "地址：" + String.valueOf(urls) + " \n  异常：" + ApiRequester.getStackTraceString(e));
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Logger.debug(tag + " startDownLoadApp warn task=" + task);
            }
        });
    }

    private void updateDownloadProgress(BaseDownloadTask task, int soFarBytes, long totalBytes) {
        // Starts from the bytes of tasks already completed in this download and then adds the live
        // task's count.
        int sumSoFarBytes = 0;
        for (BaseDownloadTask downloadTask : downloadTasks) {
            sumSoFarBytes += downloadTask.getSmallFileSoFarBytes();
        }
        sumSoFarBytes = sumSoFarBytes + soFarBytes;
        // Completed tasks' getSmallFileSoFarBytes() plus the live soFarBytes, over the probed size
        // (or the callback's total when no size was probed): 1572864 of 3145728 gives 50. A size of 0 makes the float ratio infinite (clamped to 100 below) or NaN (cast
        // to 0), and a negative size gives a negative value.
        int progress = (int) (((float) sumSoFarBytes / (totalBytes * 1.0f)) * 100);
        Logger.debug(tag + " startDownLoadApp progress2 progress=" + progress + "  soFarBytes=" + sumSoFarBytes + " totalBytes=" + totalBytes);
        // Clamps overshoot to 100; for example, a probed size smaller than the real file would
        // push the ratio past 100.
        if (progress >= PROGRESS_COMPLETE) {
            progress = PROGRESS_COMPLETE;
        }
        // Zero or negative progress, such as 0 bytes received, is shown as the preparing state
        // rather than 0%.
        if (progress <= 0) {
            progress = PROGRESS_PREPARING;
            updateDownloadState(progress);
        } else {
            updateDownloadState(progress);
        }
    }

    private void updateDownloadState(int progress) {
        String confirmTxt = null;
        String cancalTxt = null;
        String message = null;
        switch (progress) {
            case PROGRESS_ERROR:
                // On a connected Wi-Fi network, the message suggests switching to mobile data;
                // otherwise it asks the user to check the network.
                if (NetworkUtils.isConnected(activity) && NetworkUtils.isWifi(activity)) {
                    message = "资源下载异常，请关闭WiFi使用流量尝试，若多次失败可联系客服";
                } else {
                    message = "资源下载异常，请检查网络重试或多次失败可联系客服";
                }
                confirmTxt = "重试";
                cancalTxt = "返回";
                break;
            case PROGRESS_COMPLETE:
                message = "资源已下载";
                confirmTxt = "确定";
                cancalTxt = "返回";
                // Closes the dialog 1000 ms after "资源已下载" is shown, via MSG_DISMISS_DIALOG.
                downloadHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 1000);
                break;
            case PROGRESS_NOT_DOWNLOADED:
                message = "资源未下载";
                confirmTxt = "下载";
                cancalTxt = "返回";
                break;
            case PROGRESS_PAUSED:
                message = "已暂停下载";
                confirmTxt = "下载";
                cancalTxt = "返回";
                break;
            // Null button texts are passed while preparing or downloading.
            case PROGRESS_PREPARING:
                message = "下载准备中";
                confirmTxt = null;
                cancalTxt = null;
                break;
            default:
                // Any value not matching a state constant is treated as a percentage, for example
                // 42 gives "当前已下载：42%".
                message = "下载进行中，当前已下载：" + progress + "%";
                confirmTxt = null;
                cancalTxt = null;
                break;
        }
        // Every state and percentage goes through this single update of the shared dialog.
        DownloadDialog.getInstance().update(progress, message, confirmTxt, cancalTxt);
    }

    private void refreshList() {
        // Redraws the grid from the same arrays after a download completes or after a failed unzip
        // removes files.
        adapter.notifyDataSetChanged();
    }
}
