/*
 * Shows the phonetic-symbol home screen: a four-item top menu that opens other screens, and five
 * grids of vowel and consonant symbols, each tied to a two-digit unit code. Tapping a symbol finds
 * its spelling patterns in the tables that initData fills. If the unit's zip is stored locally,
 * the tap opens the detail screen, extracting the zip first if needed. If not, the remote zip is
 * probed on a background thread and the result is handed to YinBiaoHandler on the main thread. The
 * handler shows a confirm dialog whose submit starts the download, and the download callbacks
 * drive the shared DownloadDialog through showDownloadState and refresh the grids when finished.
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
import com.brinotia.base.util.zip.ZipUtils;
import com.brinotia.base.util.net.NetworkUtils;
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
 * Holds no state beyond this screen. The symbol arrays, unit-code arrays and spelling tables are
 * parallel by position, so a cell's group and index are enough to reach all three.
 */
public class YinBiaoActivity extends AppBaseActivity {
    // 元音字母和发音规则
    private String[][] zumu = new String[20][];
    // 辅音字母和发音规则
    private String[][] fuyinzumu = new String[28][];
    // 元音字母分组
    private int[] zumuarray = new int[]{5, 7, 8};
    // 辅音字母分组
    private int[] zumuarray_fuyin = new int[]{11, 17};
    @ViewId(value = R.id.main_grid_view_top_menu)
    GridView topMenuGrid;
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
    // 标题一级菜单
    private String[] titleMenuItems = new String[]{"基础知识", "字母发音", "音标对比", "精品课程"};
    // 长元音
    private String[] longVowelSymbols = new String[]{"iː", "ɜː", "ɑː", "ɔː", "uː"};
    /**
     * Unit codes for the symbols above, matched by index. A code names both the zip that is
     * downloaded and the folder it extracts to.
     */
    private String[] longVowelUnitCodes = new String[]{"01", "02", "03", "04", "05"};
    // 短元音
    private String[] shortVowelSymbols = new String[]{"ɪ", "e", "æ", "ə", "ʌ", "ɒ", "ʊ"};
    private String[] shortVowelUnitCodes = new String[]{"06", "07", "08", "09", "10", "11", "12"};
    // 双元音
    private String[] diphthongSymbols = new String[]{"eɪ", "aɪ", "ɔɪ", "əʊ", "aʊ", "ɪə", "eə", "ʊə"};
    private String[] diphthongUnitCodes = new String[]{"13", "14", "15", "16", "17", "18", "19", "20"};
    // 清辅音
    private String[] voicelessConsonantSymbols = new String[]{"p", "t", "k", "f", "s", "ʃ", "θ", "h", "tʃ", "ts", "tr"};
    private String[] voicelessUnitCodes = new String[]{"21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
    // 浊辅音
    private String[] voicedConsonantSymbols = new String[]{"b", "d", "\u0261", "v", "z", "ʒ", "ð", "r", "dʒ", "dz", "dr", "m", "n", "ŋ", "l", "w", "j"};
    private String[] voicedUnitCodes = new String[]{"32", "33", "34", "35", "36", "37", "38", "39", "40", "41", "42", "43", "44", "45", "46", "47", "48"};
    // 音标对比
    private String[] contrastShowList = new String[]{"iː_ɪ", "ɪ_e", "e_æ", "æ_ɑː", "ɒ_ɔː", "ʊ_uː", "æ_ʌ", "ɑː_ʌ", "ɜː_ə", "e_eɪ", "ɑː_aɪ", "əʊ_aʊ", "əʊ_ɔː", "p_b", "t_d", "k_g", "f_v", "s_z", "θ_ð", "s_θ", "m_n", "n_ŋ", "l_n", "l_r", "w_v"};
    /**
     * Pairs unit codes with contrastShowList by position. For example, "iː_ɪ" maps to "01_06": iː
     * is long-vowel unit 01 and ɪ is short-vowel unit 06.
     */
    private String[] contrastDataList = new String[]{"01_06", "06_07", "07_08", "08_03", "11_04", "12_05", "08_10", "03_10", "02_09", "07_13", "03_14", "16_17", "16_04", "21_32", "22_33", "23_34", "24_35", "25_36", "27_38", "25_27", "43_44", "44_45", "46_44", "46_39", "47_35"};
    // 一级标题菜单
    private TitleMenuAdapter titleMenuAdapter;
    // 元音长、短、双
    private YinBiaoAdapter longVowelAdapter, shortVowelAdapter, diphthongAdapter;
    // 辅音清、浊
    private YinBiaoAdapter voicelessAdapter, voicedAdapter;
    /**
     * Tasks whose completed callback has fired in the current download. It is replaced with a new
     * list by every startDownload call, so counts never carry over.
     */
    private List<BaseDownloadTask> downloadList;
    /**
     * Created with no explicit Looper, so it uses the looper of the thread that builds the
     * activity, which is the main thread. This lets the background probe post results safely to UI
     * code.
     */
    private YinBiaoHandler downloadHandler = new YinBiaoHandler();
    /**
     * Message ids for downloadHandler. The background probe posts MSG_DOWNLOAD_INFO, and the
     * completed state posts MSG_DISMISS_DIALOG with a delay.
     */
    private static final int MSG_DOWNLOAD_INFO = 257;
    private static final int MSG_DISMISS_DIALOG = 258;
    /**
     * Sentinel download states fed to showDownloadState. A value from 1 to 99 is shown as a
     * percentage; 100 and the negatives and zero each select a fixed message.
     */
    private static final int PROGRESS_COMPLETE = 100;
    private static final int PROGRESS_PREPARING = -1;
    private static final int PROGRESS_PAUSED = -2;
    private static final int PROGRESS_ERROR = -3;
    private static final int PROGRESS_NOT_DOWNLOADED = 0;
    // 元音辅音点击监听
    private YinBiaoAdapter.YinBiaoClickListener yinBiaoItemListener = new YinBiaoAdapter.YinBiaoClickListener() {
        @Override
        public void onItemClick(int groupPosition, int childPosition, String show, String data) {
            // Forwards every grid tap, whatever its group, to a single handler that resolves the
            // spelling row and the download path.
            onYinBiaoItemClick(groupPosition, childPosition, show, data);
        }
    };
    private TitleMenuAdapter.OnMenuItemClickListener titleMenuListener = new TitleMenuAdapter.OnMenuItemClickListener() {
        @Override
        public void onMenuClick(int position, String text) {
            // The position follows the order of titleMenuItems. Positions outside 0 to 3 fall
            // through and do nothing.
            switch (position) {
                // 基础知识
                case 0:
                    Bundle bundle = new Bundle();
                    bundle.putInt("term_index", 0);
                    bundle.putInt("term_add_value", 1100);
                    // The unit names come from a resource array, so the list shown on the next
                    // screen is changed there, not in this class.
                    bundle.putStringArray("unit_name_array", getResources().getStringArray(R.array.unitNameArray_yinbiao_jichu));
                    bundle.putInt("first_raw_id", R.raw.yinbiao_jichu00);
                    Intent intent = new Intent(activity, ExamExplainUnitActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                // 字母发音规则
                case 1:
                    startActivity(new Intent(activity, GroupZiMuActivity.class));
                    break;
                // 音标对比
                case 2:
                    Bundle contrastBundle = new Bundle();
                    // The contrast screen gets the display pairs and the unit-code pairs as two
                    // arrays that must stay the same length and order.
                    contrastBundle.putString("url_path_term", "/duibi/");
                    contrastBundle.putStringArray("duibi_list_show", contrastShowList);
                    contrastBundle.putStringArray("duibi_list_data", contrastDataList);
                    Intent contrastIntent = new Intent(activity, UnitDuiBiActivity.class);
                    contrastIntent.putExtras(contrastBundle);
                    startActivity(contrastIntent);
                    break;
                // 精品课程
                case 3:
                    Bundle courseBundle = new Bundle();
                    courseBundle.putInt("term_index", 0);
                    courseBundle.putInt("term_add_value", 2000);
                    courseBundle.putString("term_name", "精品课程");
                    // The term counts and unit names are read from resource arrays at tap time, so
                    // both resources must exist or this throws on click.
                    courseBundle.putIntArray("term_count_array", getResources().getIntArray(R.array.termCountArray_video_ying));
                    courseBundle.putStringArray("unit_name_array", getResources().getStringArray(R.array.unitNameArray_yinbiao_video_ying));
                    courseBundle.putInt("first_word_raw_id", R.raw.unit_video_ying_srt00_00);
                    Intent courseIntent = new Intent(activity, UnitVideoActivity.class);
                    courseIntent.putExtras(courseBundle);
                    startActivity(courseIntent);
                    break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.act_yinbiao_ying;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData fills the spelling tables and wires every grid. The click handler indexes
        // those tables, so this must run before any tap can arrive.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, not only on create, so the colour is set again each time this
        // screen comes back to the front.
        StatusBarHelper.setStatusBarColor(this.activity, this.getResources().getColor(R.color.color_titlebg));
    }

    private void initView() {
    }

    private void initData() {
        zumu[0] = new String[]{"e", "ee", "ea", "ei", "ie", "i", "eo"};
        zumu[1] = new String[]{"er", "ear", "ir", "ur", "or"};
        zumu[2] = new String[]{"a", "ar", "au", "ear", "er", "al"};
        zumu[3] = new String[]{"a", "al", "ar", "aw", "au", "or", "ough", "our", "ore"};
        zumu[4] = new String[]{"o", "oo", "ou", "u", "oe", "ui", "ew"};
        zumu[5] = new String[]{"i", "a", "u", "e", "y", "ui"};
        zumu[6] = new String[]{"e", "ea", "a"};
        zumu[7] = new String[]{"a"};
        zumu[8] = new String[]{"a", "o", "u", "ar", "er", "or", "ur", "ou"};
        zumu[9] = new String[]{"o", "u", "ou", "oo"};
        zumu[10] = new String[]{"o", "a", "ow"};
        zumu[11] = new String[]{"o", "oo", "oul", "u"};
        zumu[12] = new String[]{"a", "ai", "ay", "ei", "ey"};
        zumu[13] = new String[]{"i", "y", "uy"};
        zumu[14] = new String[]{"oi", "oy"};
        zumu[15] = new String[]{"o", "oa", "oe", "ow", "ou"};
        zumu[16] = new String[]{"ou", "ow"};
        zumu[17] = new String[]{"ea", "ear", "eer", "ere"};
        zumu[18] = new String[]{"air", "are", "ear", "ere", "eir"};
        // The trailing comma is legal in a Java array initializer and adds no element, so this row
        // has three entries.
        zumu[19] = new String[]{"oor", "our", "ure",};
        //音标
        fuyinzumu[0] = new String[]{"p-", "-p", "-p-"};
        fuyinzumu[1] = new String[]{"t-", "-t", "-t-", "-ed"};
        fuyinzumu[2] = new String[]{"k-", "-k", "c-", "ch", "ck", "qu"};
        fuyinzumu[3] = new String[]{"f-", "-f", "ff", "ph", "gh"};
        fuyinzumu[4] = new String[]{"s-", "-ss", "-s", "-s-", "c"};
        fuyinzumu[5] = new String[]{"sh", "s", "-ss-", "-sc-", "-c-", "-t-", "sch-", "ch"};
        fuyinzumu[6] = new String[]{"th-", "-th", "-th-"};
        fuyinzumu[7] = new String[]{"h-", "wh-", "-h-"};
        fuyinzumu[8] = new String[]{"ch-", "-ch", "tch", "-t-"};
        fuyinzumu[9] = new String[]{"-ts"};
        fuyinzumu[10] = new String[]{"tr"};
        fuyinzumu[11] = new String[]{"b-", "-b", "-b-"};
        fuyinzumu[12] = new String[]{"d-", "-d", "-d-", "-ed"};
        fuyinzumu[13] = new String[]{"g-", "-g", "-g-"};
        fuyinzumu[14] = new String[]{"v-", "-v", "f"};
        fuyinzumu[15] = new String[]{"z", "s", "-s", "-ss-"};
        fuyinzumu[16] = new String[]{"-s-", "-z-", "-si-", "g"};
        fuyinzumu[17] = new String[]{"th-", "-th", "-th-"};
        fuyinzumu[18] = new String[]{"r", "-rr-", "rh-", "wr-"};
        fuyinzumu[19] = new String[]{"j", "g", "dg", "d"};
        fuyinzumu[20] = new String[]{"-ds"};
        fuyinzumu[21] = new String[]{"dr"};
        fuyinzumu[22] = new String[]{"m-", "-m", "-m-"};
        fuyinzumu[23] = new String[]{"n-", "-n", "-n-"};
        fuyinzumu[24] = new String[]{"-ng", "n"};
        fuyinzumu[25] = new String[]{"l-", "-l", "-l-"};
        fuyinzumu[26] = new String[]{"w", "wh", "-u-"};
        fuyinzumu[27] = new String[]{"y-", "i"};

        // 标题菜单
        titleMenuAdapter = new TitleMenuAdapter(activity, titleMenuItems);
        titleMenuAdapter.setListener(titleMenuListener);
        // The transparent selector removes the grid's default press highlight. The same is done
        // for every grid below.
        topMenuGrid.setAdapter(titleMenuAdapter);
        topMenuGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // 长元音
        longVowelAdapter = new YinBiaoAdapter(activity, longVowelSymbols, longVowelUnitCodes, 0);
        longVowelAdapter.setListener(yinBiaoItemListener);
        longVowelGrid.setAdapter(longVowelAdapter);
        longVowelGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // 短元音
        shortVowelAdapter = new YinBiaoAdapter(activity, shortVowelSymbols, shortVowelUnitCodes, 1);
        shortVowelAdapter.setListener(yinBiaoItemListener);
        shortVowelGrid.setAdapter(shortVowelAdapter);
        shortVowelGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // 双元音
        diphthongAdapter = new YinBiaoAdapter(activity, diphthongSymbols, diphthongUnitCodes, 2);
        diphthongAdapter.setListener(yinBiaoItemListener);
        diphthongGrid.setAdapter(diphthongAdapter);
        diphthongGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // 清辅音
        voicelessAdapter = new YinBiaoAdapter(activity, voicelessConsonantSymbols, voicelessUnitCodes, 3);
        voicelessAdapter.setListener(yinBiaoItemListener);
        voicelessConsonantGrid.setAdapter(voicelessAdapter);
        voicelessConsonantGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // 浊辅音
        voicedAdapter = new YinBiaoAdapter(activity, voicedConsonantSymbols, voicedUnitCodes, 4);
        voicedAdapter.setListener(yinBiaoItemListener);
        voicedConsonantGrid.setAdapter(voicedAdapter);
        voicedConsonantGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    // 单元格点击事件
    private void onYinBiaoItemClick(int groupPosition, int childPosition, String show, String data) {
        String[] zumuchang;
        // Group numbers below 3 index the vowel table, and the rest index the consonant table
        // after removing the offset of 3.
        if (groupPosition < 3) {
            int count = 0;
            for (int i = 0; i < groupPosition; i++) {
                count = count + zumuarray[i];
            }
            // For example, group 2 (diphthongs), child 3: count is 5+7=12, so row 15 is used,
            // {"o","oa","oe","ow","ou"}, which matches the fourth diphthong əʊ.
            zumuchang = zumu[count + childPosition];
        } else {
            int count = 0;
            for (int i = 0; i < groupPosition - 3; i++) {
                count = count + zumuarray_fuyin[i];
            }
            // For example, group 4 (voiced), child 0: the loop adds only zumuarray_fuyin[0]=11, so
            // row 11 is used, the "b" spellings.
            zumuchang = fuyinzumu[count + childPosition];
        }
        // The local zip is checked first. Only a missing zip leads to the network probe below, so
        // tapping a unit that is already stored never touches the network.
        if (LocalFileChecks.hasYingZip(data)) {
            String path = StoragePaths.getYingZipPath(MyApplication.getAppContext(), data);
            File file = new File(StoragePaths.getYinBiaoPath(this.activity), data);
            // Extracts only when the folder named after the unit code is missing. On an unzip
            // failure the zip and the partial folder are deleted, so the next tap downloads again,
            // and the detail screen is not opened.
            if (!file.exists()) {
                try {
                    ZipUtils.unzip(path, StoragePaths.getYinBiaoPath(this.activity), false);
                } catch (Exception e) {
                    e.printStackTrace();
                    FileUtils.deleteFile(path);
                    FileUtils.deleteFile(file.getAbsolutePath());
                    // Redraws the grids after the zip is deleted, so the cells reflect that the
                    // unit is gone.
                    notifyAdapters();
                    return;
                }
            }
            // The detail screen gets the spelling row, the symbol as shown and the unit code,
            // which it can use to find the extracted folder.
            Bundle bundle = new Bundle();
            bundle.putStringArray("wordzu", zumuchang);
            bundle.putString("yinbiao_show", show);
            bundle.putString("yinbiao_data", data);
            Intent intent = new Intent(this.activity, YinBiaoDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // The loading dialog stays up until downloadHandler receives MSG_DOWNLOAD_INFO.
            showLoadingDialog();
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    YinBiaoDownloadInfo yinBiaoDownloadInfo = new YinBiaoDownloadInfo(data);
                    // For example, unit code "14" gives the resource directory followed by
                    // "14.zip". The same URL is stored in the info object and later used for the
                    // download.
                    String downloadUrl = ApiUrls.YING_RESOURCE_DIR + data + ".zip";
                    yinBiaoDownloadInfo.setDownloadUrl(downloadUrl);
                    // If the probe fails, connection is null and the length keeps its default. The
                    // confirm dialog then leaves out the size line, but the message is still sent
                    // so the loading state ends.
                    HttpURLConnection connection = ConnectionProbe.openConnectionWithTimeout(downloadUrl, 1000);
                    if (connection != null) {
                        int length = connection.getContentLength();
                        yinBiaoDownloadInfo.setResLength(length);
                    }
                    Logger.debug(tag + " doOnYinBiaoItemClick yinBiaoDownloadInfo=" + yinBiaoDownloadInfo);
                    Message msg = downloadHandler.obtainMessage(MSG_DOWNLOAD_INFO);
                    msg.obj = yinBiaoDownloadInfo;
                    // The message is sent before the connection is closed. The handler reads only
                    // the info object, so the order of these two steps does not affect it.
                    downloadHandler.sendMessage(msg);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            });
        }
    }

    class YinBiaoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DOWNLOAD_INFO:
                    YinBiaoDownloadInfo yinBiaoDownloadInfo = (YinBiaoDownloadInfo) msg.obj;
                    // The confirm dialog is shown first and the loading dialog is closed
                    // afterwards, so the screen is never left without a dialog between the two
                    // steps.
                    showDownloadConfirmDialog(yinBiaoDownloadInfo);
                    dismissDialog();
                    break;
                case MSG_DISMISS_DIALOG:
                    // Runs one second after the completed state, as scheduled in
                    // showDownloadState, and closes the shared download dialog.
                    DownloadDialog.getInstance().dismiss();
                    break;
            }
        }
    }

    private void showDownloadConfirmDialog(YinBiaoDownloadInfo downloadInfo) {
        String message = "";
        // Bytes are converted to MB by dividing by 1024 twice. For example, 3,145,728 bytes gives
        // 3.0. A zero or negative length, such as an unknown content length, gives no size line.
        float downloadSize = (float) downloadInfo.getResLength() / 1024f / 1024f;
        if (downloadSize > 0f) {
            message = "音标课件大小为：" + NumberUtils.formatTwoDecimals(downloadSize) + "MB。" + '\n';
        }
        if (NetworkUtils.isWifi(this.activity)) {
            message = message + "当前为wifi网络，" + "可放心下载。";
        } else {
            message = message + "请留意手机流量";
        }
        DownloadDialog downloadDialog = DownloadDialog.getInstance();
        // An already-open download dialog is closed before showing it again with the listeners for
        // this unit's info.
        if (downloadDialog.dialog != null && downloadDialog.dialog.isShowing()) {
            downloadDialog.dismiss();
        }
        downloadDialog.show(this.activity, new DownloadDialog.DownloadActionListener() {
            @Override
            public void onSubmit(DialogHolder dialogHolder) {
                // On submit, the download starts from the probed URL. The dialog stays open, and
                // showDownloadState then updates it with progress.
                startDownload(downloadInfo);
            }

            @Override
            public void onCancel(DialogHolder dialogHolder) {
                if (dialogHolder != null && dialogHolder.dialog != null) {
                    dialogHolder.dialog.dismiss();
                }
            }
        });
        DownloadDialog.getInstance().update(-100, message, "下载", "返回");
    }

    public void startDownload(YinBiaoDownloadInfo info) {
        String zipPath = StoragePaths.getYingZipPath(activity, info.getData());
        File zipFile = new File(zipPath);
        // Makes sure the parent directory exists before the download writes the zip there.
        if (!zipFile.getParentFile().exists()) {
            zipFile.getParentFile().mkdirs();
        }
        List<String> downloadUrls = new ArrayList<>();
        downloadUrls.add(info.getDownloadUrl());
        List<String> destPaths = new ArrayList<>();
        destPaths.add(zipPath);
        // Progress is measured against the length from the probe, or against the totalBytes the
        // download callbacks report when the probe gave no length.
        final long resLength = info.getResLength();
        downloadList = new ArrayList<>();
        DownloadUtils.download(downloadUrls, destPaths, true, 3, true, new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.debug(tag + " startDownLoadApp pending soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.debug(tag + " startDownLoadApp progress1 taskid=" + task.getId() + "  soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
                // The probe's length takes priority over totalBytes, so the percentage still works
                // when the callback reports no size.
                updateDownloadProgress(task, soFarBytes, resLength > 0 ? resLength : totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Logger.debug(tag + " startDownLoadApp completed task=" + task);
                downloadList.add(task);
                // With one URL, the first completed callback reaches the threshold. The grids are
                // then redrawn so the newly stored zip can be reflected.
                if (downloadList.size() >= downloadUrls.size()) {
                    showDownloadState(PROGRESS_COMPLETE);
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
                // The partial zip is removed so that hasYingZip does not later treat a broken file
                // as a stored unit.
                FileUtils.deleteFile(task.getTargetFilePath());
                showDownloadState(PROGRESS_ERROR);
                // The report includes the URL list and the full stack trace of the failure.
                ErrorReporter.report("下载异常", "地址：" + downloadUrls + " \n" + "  异常：" + ApiRequester.getStackTraceString(e));
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Logger.debug(tag + " startDownLoadApp warn task=" + task);
            }
        });
    }

    private void updateDownloadProgress(BaseDownloadTask task, int soFarBytes, long totalBytes) {
        int downloadedSoFar = 0;
        for (BaseDownloadTask completedTask : downloadList) {
            // Bytes of tasks already finished are added to the current task's bytes, giving the
            // total for a multi-file download. With one file, this list is empty while progress
            // runs.
            downloadedSoFar += completedTask.getSmallFileSoFarBytes();
        }
        downloadedSoFar += soFarBytes;
        // For example, 524,288 of 2,097,152 bytes gives 0.25 × 100 = 25. A total of zero or less
        // gives 0, which shows the preparing state.
        int progress = totalBytes > 0 ? (int) ((downloadedSoFar * 1.0f) / (totalBytes * 1.0f) * 100) : 0;
        Logger.debug(tag + " startDownLoadApp progress2 progress=" + progress + "  soFarBytes=" + downloadedSoFar + " totalBytes=" + totalBytes);
        if (progress >= PROGRESS_COMPLETE) {
            // Values above 100 are clamped to 100. Exactly 100 takes the completion branch in
            // showDownloadState, the same as the completed callback does.
            progress = PROGRESS_COMPLETE;
        }
        if (progress <= 0) {
            // Zero bytes reported so far, or no known total, both show "preparing" instead of 0%.
            showDownloadState(PROGRESS_PREPARING);
        } else {
            showDownloadState(progress);
        }
    }

    public void showDownloadState(int newstate) {
        String show;
        String okStr = null;
        // The button labels stay null for the preparing and in-progress states, so the dialog is
        // updated with no action texts in those states.
        String cancelStr = null;
        if (newstate == PROGRESS_COMPLETE) {
            show = "资源已下载";
            okStr = "确定";
            // On completion the dialog closes one second later through MSG_DISMISS_DIALOG on
            // downloadHandler.
            downloadHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 1000);
            cancelStr = "返回";
        } else if (newstate == PROGRESS_ERROR) {
            // The message depends on the current connection. On a working Wi-Fi connection it
            // suggests switching to mobile data; otherwise it asks the user to check the network.
            if (NetworkUtils.isNetworkAvailable(this.activity) && NetworkUtils.isWifi(this.activity)) {
                show = "资源下载异常，请关闭WiFi使用流量尝试，若多次失败可联系客服";
            } else {
                show = "资源下载异常，请检查网络重试或多次失败可联系客服";
            }
            okStr = "重试";
            cancelStr = "返回";
        } else if (newstate == PROGRESS_PAUSED) {
            show = "已暂停下载";
            okStr = "下载";
            cancelStr = "返回";
        } else if (newstate == PROGRESS_NOT_DOWNLOADED) {
            show = "资源未下载";
            okStr = "下载";
            cancelStr = "返回";
        } else if (newstate == PROGRESS_PREPARING) {
            show = "下载准备中";
        } else {
            // Any other value is shown as a percentage, for example 25 shows as "25%".
            show = "下载进行中，当前已下载：" + newstate + "%";
        }
        DownloadDialog.getInstance().update(newstate, show, okStr, cancelStr);
    }

    /**
     * Refreshes only the five symbol grids. The title menu does not depend on downloaded files.
     */
    private void notifyAdapters() {
        longVowelAdapter.notifyDataSetChanged();
        shortVowelAdapter.notifyDataSetChanged();
        diphthongAdapter.notifyDataSetChanged();
        voicelessAdapter.notifyDataSetChanged();
        voicedAdapter.notifyDataSetChanged();
    }


}
