/*
 * Shows the American phonetic symbols in five grids and opens a detail screen for a tapped symbol
 * once its zip is on local storage. A tap maps the grid's group number and item position to a row
 * of spelling patterns. If the zip is local, the tap unpacks it when its folder is missing and
 * starts YinBiaoDetailActivity. If not, a background thread probes the remote zip's size and hands
 * the result to DownloadHandler on the main thread, which shows a confirm dialog. Confirming
 * starts the download, whose listener drives the shared DownloadDialog through showDownloadStatus
 * and refreshes the grids when it is done.
 */
package com.talmetor.english.activity.yinbiao;

import ui.statusbar.StatusBarHelper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;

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
import com.talmetor.english.MyApplication;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.adapter.yinbiao.TitleMenuAdapter;
import com.talmetor.english.adapter.yinbiao.YinBiaoAdapter;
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

/**
 * 美音标
 */
public class YinBiaoMeiActivity extends AppBaseActivity {

    /**
     * Menu grid above the symbol grids; its taps go to titleMenuClickListener.
     */
    @ViewId(value = R.id.main_grid_view_top_menu)
    GridView topMenuGrid;

    /**
     * The five symbol grids, in the order of the group numbers 0 to 4 given to their adapters:
     * long vowels, short vowels, diphthongs, voiceless consonants, voiced consonants.
     * onYinBiaoItemClick treats numbers below 3 as vowels.
     */
    @ViewId(value = R.id.main_grid_view_yuanyin_chang)
    GridView longVowelGrid;
    @ViewId(value = R.id.main_grid_view_yuanyin_duan)
    GridView shortVowelGrid;
    @ViewId(value = R.id.main_grid_view_yuanyin_shuang)
    GridView diphthongGrid;
    @ViewId(value = R.id.main_grid_view_fuyin_qing)
    GridView voicelessConsonantGrid;
    @ViewId(value = R.id.main_grid_view_fuyin_zhuo)
    GridView voicedConsonantGrid;

    /**
     * Flat table with one spelling row per vowel symbol in grid order: 5 long, then 7 short, then
     * 8 diphthongs, 20 rows in all. A row is found by adding the sizes of the earlier groups to
     * the item position.
     */
    private String[][] vowelSpellings; //分组对应的单词组音素
    /**
     * Same layout for consonants: 11 voiceless rows, then 17 voiced, 28 in all.
     */
    private String[][] consonantSpellings; //分组对应的单词组音素
    /**
     * Each size must equal the length of the matching symbol array, or taps in later groups land
     * on another symbol's row.
     */
    private int[] vowelGroupSizes; //分组大小
    private int[] consonantGroupSizes; //分组大小

    private TitleMenuAdapter titleMenuAdapter;
    private YinBiaoAdapter longVowelAdapter;
    private YinBiaoAdapter shortVowelAdapter;
    private YinBiaoAdapter diphthongAdapter;
    private YinBiaoAdapter voicelessConsonantAdapter;
    private YinBiaoAdapter voicedConsonantAdapter;

    /**
     * Tasks finished in the current download run. startDownload resets it; updateDownloadProgress
     * reads it for the byte total, and completed reads it for the done check.
     */
    private List<BaseDownloadTask> completedTasks; //已完成的下载任务

    private String[] titleNames = {"基础知识", "字母发音"};

    /**
     * Each symbol array is paired by position with an id array of the same length. Across the five
     * groups the ids run on from 101 to 148, and both arrays go to the grid's adapter.
     */
    private String[] longVowelSymbols = {"i", "ɝ", "ɑ", "ɔ", "u",};
    private String[] longVowelIds = {"101", "102", "103", "104", "105",};

    private String[] shortVowelSymbols = {"ɪ", "ɛ", "æ", "ə", "ʌ", "ɑ", "ʊ",};
    private String[] shortVowelIds = {"106", "107", "108", "109", "110", "111", "112",};

    private String[] diphthongSymbols = {"e", "aɪ", "ɔɪ", "oʊ", "aʊ", "ɪr", "ɛr", "ʊr",};
    private String[] diphthongIds = {"113", "114", "115", "116", "117", "118", "119", "120",};

    private String[] voicelessConsonantSymbols = {"p", "t", "k", "f", "s", "ʃ", "θ", "h", "tʃ", "ts", "tr",};
    private String[] voicelessConsonantIds = {"121", "122", "123", "124", "125", "126", "127", "128", "129", "130", "131",};

    private String[] voicedConsonantSymbols = {"b", "d", "g", "v", "z", "ʒ", "ð", "r", "dʒ", "dz", "dr", "m", "n", "ŋ", "l", "w", "j",};
    private String[] voicedConsonantIds = {"132", "133", "134", "135", "136", "137", "138", "139", "140", "141", "142", "143", "144", "145", "146", "147", "148",};

    /**
     * Message codes for DownloadHandler: one delivers the probed YinBiaoDownloadInfo, the other
     * closes the shared DownloadDialog.
     */
    private static final int MSG_DOWNLOAD_INFO = 257;
    private static final int MSG_DISMISS_DIALOG = 258;

    /**
     * Status codes passed to showDownloadStatus and on to DownloadDialog.update. Values 1 to 99
     * are a download percentage, 100 means complete, and 0 and the negatives pick fixed messages.
     */
    private static final int PROGRESS_COMPLETE = 100;
    private static final int PROGRESS_PREPARING = -1;
    private static final int PROGRESS_PAUSED = -2;
    private static final int PROGRESS_ERROR = -3;
    private static final int PROGRESS_NOT_DOWNLOADED = 0;

    /**
     * Built when the activity is created on the main thread, so messages sent from the background
     * probe are handled on the main thread, where dialogs can be shown.
     */
    private DownloadHandler downloadHandler = new DownloadHandler();

    class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the confirm dialog for the probed resource, then calls dismissDialog, the
                // counterpart of the showLoadingDialog call made before the probe started.
                case MSG_DOWNLOAD_INFO:
                    YinBiaoDownloadInfo yinBiaoDownloadInfo = (YinBiaoDownloadInfo) msg.obj;
                    showDownloadConfirmDialog(yinBiaoDownloadInfo);
                    dismissDialog();
                    break;
                // showDownloadStatus sends this one second after a download completes.
                case MSG_DISMISS_DIALOG:
                    DownloadDialog.getInstance().dismiss();
                    break;
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_yinbiao_mei;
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

        // Applied on every resume, not only on create.
        StatusBarHelper.setColor(activity, getResources().getColor(R.color.color_titlebg));

    }

    private void initView() {

    }

    private void initData() {

        //美音对应音标包
        vowelSpellings = new String[20][];
        vowelSpellings[0] = new String[]{"e", "ee", "ea", "ei", "ie", "i"};
        vowelSpellings[1] = new String[]{"er", "ear", "ir", "ur", "or", "our"};
        vowelSpellings[2] = new String[]{"a", "al", "bianti", "ar", "ear", "er"};
        vowelSpellings[3] = new String[]{"al", "au", "aw", "a", "ou", "o", "bianti", "or", "ar"};
        vowelSpellings[4] = new String[]{"o", "oo", "ou"};

        vowelSpellings[5] = new String[]{"i", "e", "o", "u", "y", "ui"};
        vowelSpellings[6] = new String[]{"e", "ea", "a"};
        vowelSpellings[7] = new String[]{"a"};
        vowelSpellings[8] = new String[]{"a", "o", "bianti", "er", "ar", "or", "ure"};
        vowelSpellings[9] = new String[]{"u", "o", "oo", "ou"};
        vowelSpellings[10] = new String[]{"o", "a", "ow"};
        vowelSpellings[11] = new String[]{"oo", "o", "oul", "u"};

        vowelSpellings[12] = new String[]{"a", "ai", "ay", "ea", "ei", "ey"};
        vowelSpellings[13] = new String[]{"i", "y", "uy"};
        vowelSpellings[14] = new String[]{"oi", "oy"};
        vowelSpellings[15] = new String[]{"o", "oa", "ou", "ow"};
        vowelSpellings[16] = new String[]{"ou", "ow"};

        vowelSpellings[17] = new String[]{"ear", "eer", "ere", "ier", "bianti", "ea"};
        vowelSpellings[18] = new String[]{"are", "air", "ear", "eir", "ere"};
        vowelSpellings[19] = new String[]{"oor", "our", "ure", "ur"};

        consonantSpellings = new String[28][];
        consonantSpellings[0] = new String[]{"p-", "-p", "-p-"};
        consonantSpellings[1] = new String[]{"t-", "-t", "-t-", "-ed"};
        consonantSpellings[2] = new String[]{"k-", "-k", "c", "ch", "ck", "qu"};
        consonantSpellings[3] = new String[]{"f-", "-f", "ff", "ph", "gh"};

        consonantSpellings[4] = new String[]{"s-", "-s", "ss", "-s-", "c-"};
        consonantSpellings[5] = new String[]{"sh", "s", "-ss-", "-sc-", "-t-", "-c-", "ch",};
        consonantSpellings[6] = new String[]{"th-", "-th", "-th-"};
        consonantSpellings[7] = new String[]{"h-", "wh", "-h-"};

        consonantSpellings[8] = new String[]{"ch", "tch", "-t-"};
        consonantSpellings[9] = new String[]{"-ts",};

        consonantSpellings[10] = new String[]{"tr",};

        consonantSpellings[11] = new String[]{"b-", "-b", "-b-",};
        consonantSpellings[12] = new String[]{"d-", "-d", "-d-", "-ed",};
        consonantSpellings[13] = new String[]{"g-", "-g", "-g-",};

        consonantSpellings[14] = new String[]{"v-", "-v", "f",};
        consonantSpellings[15] = new String[]{"z", "s", "-s", "-ss-",};
        consonantSpellings[16] = new String[]{"-s-", "-si-", "g",};

        consonantSpellings[17] = new String[]{"th-", "-th", "-th-",};
        consonantSpellings[18] = new String[]{"r", "-rr-", "rh-", "wr-",};

        consonantSpellings[19] = new String[]{"j", "g", "dg", "d",};
        consonantSpellings[20] = new String[]{"-ds"};
        consonantSpellings[21] = new String[]{"dr",};

        consonantSpellings[22] = new String[]{"m-", "-m", "-m-",};
        consonantSpellings[23] = new String[]{"n-", "-n", "-n-", "kn-",};
        consonantSpellings[24] = new String[]{"-ng", "n",};

        consonantSpellings[25] = new String[]{"l-", "-l", "-l-",};

        consonantSpellings[26] = new String[]{"w", "wh", "-u-",};

        consonantSpellings[27] = new String[]{"y-", "i",};

        // Check: 5 + 7 + 8 = 20 and 11 + 17 = 28, the lengths of the two spelling tables.
        vowelGroupSizes = new int[]{5, 7, 8};
        consonantGroupSizes = new int[]{11, 17};

        titleMenuAdapter = new TitleMenuAdapter(activity, titleNames);
        titleMenuAdapter.setListener(titleMenuClickListener);
        topMenuGrid.setAdapter(titleMenuAdapter);
        // A transparent selector hides the grid's default press highlight; each symbol grid below
        // gets the same.
        topMenuGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // The last argument is this grid's group number, 0 to 4, which onYinBiaoItemClick expects
        // as groupIndex.
        longVowelAdapter = new YinBiaoAdapter(activity, longVowelSymbols, longVowelIds, 0);
        longVowelAdapter.setListener(itemClickListener);
        longVowelGrid.setAdapter(longVowelAdapter);
        longVowelGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        shortVowelAdapter = new YinBiaoAdapter(activity, shortVowelSymbols, shortVowelIds, 1);
        shortVowelAdapter.setListener(itemClickListener);
        shortVowelGrid.setAdapter(shortVowelAdapter);
        shortVowelGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        diphthongAdapter = new YinBiaoAdapter(activity, diphthongSymbols, diphthongIds, 2);
        diphthongAdapter.setListener(itemClickListener);
        diphthongGrid.setAdapter(diphthongAdapter);
        diphthongGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        voicelessConsonantAdapter = new YinBiaoAdapter(activity, voicelessConsonantSymbols, voicelessConsonantIds, 3);
        voicelessConsonantAdapter.setListener(itemClickListener);
        voicelessConsonantGrid.setAdapter(voicelessConsonantAdapter);
        voicelessConsonantGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        voicedConsonantAdapter = new YinBiaoAdapter(activity, voicedConsonantSymbols, voicedConsonantIds, 4);
        voicedConsonantAdapter.setListener(itemClickListener);
        voicedConsonantGrid.setAdapter(voicedConsonantAdapter);
        voicedConsonantGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * One listener serves all five symbol grids and forwards straight to onYinBiaoItemClick.
     */
    private YinBiaoAdapter.YinBiaoClickListener itemClickListener = new YinBiaoAdapter.YinBiaoClickListener() {
        @Override
        public void onItemClick(int groupIndex, int itemIndex, String yinBiaoShow, String yinBiaoData) {
            onYinBiaoItemClick(groupIndex, itemIndex, yinBiaoShow, yinBiaoData);
        }
    };

    /**
     * Picks the spelling row for the tapped symbol, then opens the detail screen if the zip is
     * local, or starts the size probe if it is not. The row index is the sum of the earlier group
     * sizes plus itemIndex. For example, groupIndex 1 with itemIndex 2 gives 5 + 2 = 7, the row
     * {"a"} for æ.
     */
    private void onYinBiaoItemClick(int groupIndex, int itemIndex, String yinBiaoShow, String yinBiaoData) {
        String[] wordGroup = null;
        if (groupIndex < 3) {
            int startIndex = 0; //单词组起始索引
            for (int i = 0; i < groupIndex; i++) {
                startIndex += vowelGroupSizes[i];
            }

            wordGroup = vowelSpellings[startIndex + itemIndex];
        } else {
            int startIndex = 0; //单词组起始索引
            // Consonant groups start at 3, so groupIndex 3 has offset 0 and groupIndex 4 has
            // offset 11: groupIndex 4 with itemIndex 0 reads row 11, which starts with b-.
            for (int i = 0; i < (groupIndex - 3); i++) {
                startIndex += consonantGroupSizes[i];
            }

            wordGroup = consonantSpellings[startIndex + itemIndex];
        }

        //判断音标下载完成
        if (LocalFileChecks.hasYingZip(yinBiaoData)) {
            String yingZipPath = StoragePaths.getYingZipPath(MyApplication.getAppContext(), yinBiaoData);
            File yinBiaoDir = new File(StoragePaths.getYinBiaoPath(activity), yinBiaoData);
            // The zip is unpacked only when its folder is missing. On an unzip failure the zip
            // and the partial folder are deleted so the next click fetches it again.
            if (!yinBiaoDir.exists()) { //判断详细解释是否存在，不存在解压
                try {
                    // Unpacks into the common yinbiao folder; the existence check above looks for
                    // a subfolder named by the key inside that folder.
                    ZipUtils.unzip(yingZipPath, StoragePaths.getYinBiaoPath(activity), false);
                } catch (Exception e) {
                    e.printStackTrace();
                    FileUtils.deleteFile(yingZipPath);
                    FileUtils.deleteFile(yinBiaoDir.getAbsolutePath());
                    notifyAdapters();
                    return;
                }
            }

            // Reached only when the zip exists and its folder either existed or unpacked without
            // an exception. The detail screen receives the spelling row, the symbol as shown and
            // the resource key.
            Bundle rangeBundle = new Bundle();
            rangeBundle.putStringArray("wordzu", wordGroup);
            rangeBundle.putString("yinbiao_show", yinBiaoShow);
            rangeBundle.putString("yinbiao_data", yinBiaoData);
            Intent intent = new Intent(activity, YinBiaoDetailActivity.class);
            intent.putExtras(rangeBundle);
            startActivity(intent);
        } else {
            // The loading dialog stays up while a background thread probes the remote zip;
            // DownloadHandler calls dismissDialog when the result arrives.
            showLoadingDialog();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    YinBiaoDownloadInfo yinBiaoDownloadInfo = new YinBiaoDownloadInfo(yinBiaoData);
                    // The remote zip is named by the resource key under the American resource
                    // folder, and startDownload uses the same key for the local zip path.
                    String downloadUrl = ApiUrls.MEI_RESOURCE_DIR + yinBiaoData + ".zip";
                    yinBiaoDownloadInfo.setDownloadUrl(downloadUrl);

                    // The probe only reads the content length; getContentLength gives -1 when the
                    // server sends none, and that makes the confirm dialog leave out the size
                    // line. If no connection comes back, the info is sent without a length being
                    // set.
                    HttpURLConnection connection = ConnectionProbe.openConnectionWithTimeout(downloadUrl, 1000);
                    if (connection != null) {
                        int resLength = connection.getContentLength();
                        yinBiaoDownloadInfo.setResLength(resLength);
                    }
                    Logger.debug(tag + " doOnYinBiaoItemClick yinBiaoDownloadInfo=" + yinBiaoDownloadInfo);

                    // Posted to the main-thread handler instead of being shown here, since this
                    // code runs in the background; the message goes out before the connection is
                    // closed.
                    Message message = downloadHandler.obtainMessage(MSG_DOWNLOAD_INFO);
                    message.obj = yinBiaoDownloadInfo;
                    downloadHandler.sendMessage(message);

                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            });

        }
    }

    /**
     * Builds the dialog text from the probed size and the network type. Bytes become megabytes by
     * dividing twice by 1024, so 3145728 bytes gives 3.0. The size line is added only for a
     * positive length.
     */
    private void showDownloadConfirmDialog(YinBiaoDownloadInfo yinBiaoDownloadInfo) {
        String message = "";
        float resLength = yinBiaoDownloadInfo.getResLength() / 1024f / 1024f;

        if (resLength > 0) {
            message = "音标课件大小为：" + NumberUtils.formatTwoDecimals(resLength) + "MB。\n";
        }

        if (NetworkUtils.isWifi(activity)) {
            message += "当前为wifi网络，可放心下载。";
        } else {
            message += "请留意手机流量";
        }

        // DownloadDialog is one shared instance; if it is open it is dismissed first, so show
        // starts from a closed dialog.
        DownloadDialog downloadDialog = DownloadDialog.getInstance();
        if (downloadDialog.dialog != null && downloadDialog.dialog.isShowing()) {
            downloadDialog.dismiss();
        }
        downloadDialog.show(activity, new DownloadDialog.DownloadActionListener() {
            @Override
            public void onSubmit(DialogHolder holder) {
                // Confirming starts the download; progress then reaches the same dialog instance
                // through showDownloadStatus.
                startDownload(yinBiaoDownloadInfo);
            }

            @Override
            public void onCancel(DialogHolder holder) {
                if (holder != null && holder.dialog != null) {
                    holder.dialog.dismiss();
                }
            }
        });

        // The text and the download and back labels are set after show, on the same shared
        // instance.
        DownloadDialog.getInstance().update(-100, message, "下载", "返回");

    }

    /**
     * Queues one zip download to the local zip path for the resource key. Progress, completion and
     * failure are reported through the shared DownloadDialog.
     */
    public void startDownload(YinBiaoDownloadInfo yinBiaoDownloadInfo) {
        //下载到本地目录
        String distPath = StoragePaths.getYingZipPath(activity, yinBiaoDownloadInfo.getData());
        File distFile = new File(distPath);
        // Creates the zip's parent folder on first use, so the download has a directory to write
        // into.
        if (!distFile.getParentFile().exists()) {
            distFile.getParentFile().mkdirs();
        }

        // The listener reads downloadUrls to tell when every task is done; here the list holds
        // one URL.
        List<String> downloadUrls = new ArrayList<>();
        downloadUrls.add(yinBiaoDownloadInfo.getDownloadUrl());
        List<String> distPathList = new ArrayList<>();
        distPathList.add(distPath);

        // The denominator for progress comes from the earlier probe, or from the task total when
        // the probe gave no length.
        final long totalResLength = yinBiaoDownloadInfo.getResLength();
        // A new list for each run, so bytes from an earlier run are not counted again.
        completedTasks = new ArrayList<>();

        boolean autoStart = true;
        // autoStart is true, so the queue starts at once. The zip is unpacked later, by
        // onYinBiaoItemClick, when the symbol is tapped and its folder is missing.
        DownloadUtils.download(downloadUrls, distPathList, true, 3, autoStart, new FileDownloadListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.debug(tag + " startDownLoadApp pending soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.debug(tag + " startDownLoadApp progress1 taskid=" + task.getId() + "  soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
                // With a probed length of 2097152, that value is the denominator for every update;
                // if the probe gave -1, the task's own totalBytes is used instead.
                updateDownloadProgress(task, soFarBytes, totalResLength > 0 ? totalResLength : totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Logger.debug(tag + " startDownLoadApp completed task=" + task);
                completedTasks.add(task);
                // When the completed count reaches the URL count (one here), shows the finished
                // status and refreshes all five grids.
                if (completedTasks.size() >= downloadUrls.size()) {
                    showDownloadStatus(PROGRESS_COMPLETE);
                    //刷新显示
                    notifyAdapters();
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.debug(tag + " startDownLoadApp paused soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes + " task=" + task.getUrl());
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Logger.debug(tag + " startDownLoadApp error task=" + task + " e=" + e);

                //异常时删除已下载部分
                FileUtils.deleteFile(task.getTargetFilePath());

                showDownloadStatus(PROGRESS_ERROR);
                // The report carries the whole URL list and the error's stack trace.
                ErrorReporter.report("下载异常", "地址：" + downloadUrls + " \n  异常：" + ApiRequester.getStackTraceString(e));
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Logger.debug(tag + " startDownLoadApp warn task=" + task);
            }

        });

    }

    /**
     * Progress is the completed tasks' bytes plus the current task's bytes, over the given total.
     * Example: 0 + 524288 of 2097152 gives 25. Values above 100 are capped; values of 0 or below
     * are shown as PREPARING (-1).
     */
    private void updateDownloadProgress(BaseDownloadTask task, int soFarBytes, long totalBytes) {
        //已完成任务的已下载字节数
        int totalSoFarBytes = 0;
        // Bytes from earlier finished tasks are added, so progress covers the whole run and not
        // just the current file. With one URL this list is empty while the only task runs.
        for (BaseDownloadTask completedTask : completedTasks) {
            totalSoFarBytes += completedTask.getSmallFileSoFarBytes();
        }
        totalSoFarBytes += soFarBytes;
        // A total of 0 or less gives PREPARING instead of being used as a divisor.
        int progress = totalBytes > 0 ? (int) ((totalSoFarBytes * 1.0f / (totalBytes * 1.0f)) * 100) : PROGRESS_PREPARING;
        Logger.debug(tag + " startDownLoadApp progress2 progress=" + progress + "  soFarBytes=" + totalSoFarBytes + " totalBytes=" + totalBytes);

        if (progress >= 100) {
            progress = 100;
        }
        if (progress <= 0) {
            progress = PROGRESS_PREPARING;
            showDownloadStatus(progress);
        } else {
            showDownloadStatus(progress);
        }
    }

    /**
     * Maps a status code to the dialog text and buttons. Percentages 1 to 99 and PREPARING get an
     * in-progress text with no buttons. COMPLETE also queues MSG_DISMISS_DIALOG, so the dialog
     * closes itself one second later.
     */
    public void showDownloadStatus(int status) {
        String message = null;
        String positiveLabel = null;
        String negativeLabel = null;
        if (status == PROGRESS_COMPLETE) {
            message = "资源已下载";
            positiveLabel = "确定";
            downloadHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 1000);
            negativeLabel = "返回";
        } else if (status == PROGRESS_ERROR) {
            // On a connected Wi-Fi network the message suggests switching to mobile data;
            // otherwise it asks the user to check the network.
            if (NetworkUtils.isNetworkConnected(activity) && NetworkUtils.isWifi(activity)) { //wifi已连接
                message = "资源下载异常，请关闭WiFi使用流量尝试，若多次失败可联系客服";
            } else {
                message = "资源下载异常，请检查网络重试或多次失败可联系客服";
            }
            positiveLabel = "重试";
            negativeLabel = "返回";
        } else if (status == PROGRESS_PAUSED) {
            message = "已暂停下载";
            positiveLabel = "下载";
            negativeLabel = "返回";
        } else if (status == PROGRESS_NOT_DOWNLOADED) {
            message = "资源未下载";
            positiveLabel = "下载";
            negativeLabel = "返回";
        } else if (status == PROGRESS_PREPARING) {
            message = "下载准备中";
            positiveLabel = null;
            negativeLabel = null;
        } else {
            message = "下载进行中，当前已下载：" + status + "%";
            positiveLabel = null;
            negativeLabel = null;
        }

        DownloadDialog.getInstance().update(status, message, positiveLabel, negativeLabel);
    }

    /**
     * Redraws every symbol grid, whichever grid held the symbol; it is called after a download
     * finishes or after a bad zip is deleted.
     */
    private void notifyAdapters() {
        longVowelAdapter.notifyDataSetChanged();
        shortVowelAdapter.notifyDataSetChanged();
        diphthongAdapter.notifyDataSetChanged();
        voicelessConsonantAdapter.notifyDataSetChanged();
        voicedConsonantAdapter.notifyDataSetChanged();
    }

    /**
     * Position 0 opens ExamExplainUnitActivity with the basics unit names and its first raw
     * resource in the bundle; position 1 opens GroupZiMuActivity; other positions do nothing.
     */
    private TitleMenuAdapter.OnMenuItemClickListener titleMenuClickListener = new TitleMenuAdapter.OnMenuItemClickListener() {

        @Override
        public void onMenuClick(int pos, String name) {
            switch (pos) {
                case 0:
                    Bundle rangeBundle = new Bundle();
                    rangeBundle.putInt("term_index", 0);
                    rangeBundle.putInt("term_add_value", 1500);
                    rangeBundle.putStringArray("unit_name_array", getResources().getStringArray(R.array.unitNameArray_yinbiao_jichu_mei));
                    rangeBundle.putInt("first_raw_id", R.raw.yinbiao_jichu_mei00);
                    Intent intentJiChu = new Intent(activity, ExamExplainUnitActivity.class);
                    intentJiChu.putExtras(rangeBundle);
                    startActivity(intentJiChu);

                    break;
                case 1:
                    startActivity(new Intent(activity, GroupZiMuActivity.class));
                    break;
            }
        }
    };
}
