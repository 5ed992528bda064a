/*
 * Lists a term's video units, marks which ones have a local video file, and either opens the
 * player for a unit or offers to download its video. Clicking a unit without a local file probes
 * the remote file's length on a background thread. The result is posted to DownloadHandler, which
 * shows a confirmation dialog; confirming starts a download whose listener callbacks drive the
 * shared DownloadDialog singleton through showDownloadStatus. The last opened unit is kept in
 * preferences under a key built from termIndex + termAddValue: initData and onResume read it, and
 * onUnitClick writes it. A finished download refreshes the list so the unit's arrow appears.
 */
package com.talmetor.english.activity.yinbiao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.util.ErrorReporter;
import com.brinotia.base.util.FileUtils;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.NumberUtils;
import com.brinotia.base.util.download.DownloadUtils;
import com.brinotia.base.util.net.NetworkUtils;
import com.brinotia.base.view.dialog.DialogHolder;
import com.geek.thread.BackgroundExecutor;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.talmetor.english.R;
import com.talmetor.english.store.PrefKeys;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.tools.LocalFileChecks;
import com.talmetor.english.tools.StoragePaths;
import com.talmetor.english.model.yinbiao.YinBiaoDownloadInfo;
import com.talmetor.english.server.ApiRequester;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.server.ConnectionProbe;
import com.talmetor.english.view.dialog.DownloadDialog;
import ui.statusbar.StatusBarHelper;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class UnitVideoActivity extends AppBaseActivity {

    /**
     * Intent extra keys read by initData; a missing int extra falls back to 0, and a missing array
     * leaves its field null.
     */
    public static final String EXTRA_TERM_INDEX = "term_index";
    public static final String EXTRA_TERM_ADD_VALUE = "term_add_value";
    public static final String EXTRA_TERM_NAME = "term_name";
    public static final String EXTRA_URL_PATH_TERM = "url_path_term";
    public static final String EXTRA_TERM_COUNT_ARRAY = "term_count_array";
    public static final String EXTRA_UNIT_NAME_ARRAY = "unit_name_array";
    public static final String EXTRA_DOWNLOAD_FILE_NAME_ARRAY = "download_file_name_array";
    public static final String EXTRA_FIRST_WORD_RAW_ID = "first_word_raw_id";

    /**
     * Message codes for DownloadHandler: one carries probed download info to the main thread, the
     * other closes the download dialog after a delay.
     */
    private static final int MSG_DOWNLOAD_INFO = 257;
    private static final int MSG_DISMISS_DIALOG = 258;
    /**
     * Codes passed to showDownloadStatus. 0 and 100 overlap with percentages, so
     * showDownloadStatus reads exactly 0 as not-downloaded and exactly 100 as complete;
     * updateDownloadProgress routes 0 or less to PROGRESS_PREPARING instead.
     */
    private static final int PROGRESS_COMPLETE = 100;
    private static final int PROGRESS_PREPARING = -1;
    private static final int PROGRESS_PAUSED = -2;
    private static final int PROGRESS_ERROR = -3;
    private static final int PROGRESS_NOT_DOWNLOADED = 0;

    @ViewId(value = R.id.topbar_text)
    TextView topbarText;
    @ViewId(value = R.id.content_layout)
    View contentLayout;
    @ViewId(value = R.id.unit_download_all)
    Button unitDownloadAllButton;
    @ViewId(value = R.id.unit_listview)
    ListView unitListView;
    @ViewId(value = R.id.rl_ad)
    RelativeLayout adLayout;

    /**
     * Their sum is the suffix of the preference key for the remembered unit, so terms with the
     * same sum share one stored position.
     */
    private int termIndex, termAddValue;
    private String termName;
    private int[] termCountArray;
    private String[] unitNameArray;//每个视频单元的名字
    private int firstWordRawId;

    /**
     * Index of the unit last opened; getView paints it blue, but only if that unit's video exists
     * locally.
     */
    private int clickedUnitPosition;

    private boolean isNightMode;
    private int lineBackgroundRes = 0;//夜间主题line需要变化
    /**
     * Title color chosen by applyThemeColors; getView resets every row to it before any highlight
     * is applied.
     */
    private int textColor;

    private int pageSize;

    private UnitListAdapter unitListAdapter;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * messages sent from the background probe are handled on the UI thread.
     */
    private DownloadHandler downloadHandler = new DownloadHandler();
    /**
     * Tasks finished in the current download; startDownload replaces the list, and its size and
     * bytes feed the completion check and the progress sum.
     */
    private List<BaseDownloadTask> downloadTasks;

    @Override
    protected int getLayoutId() {
        return R.layout.act_unit_video_ying;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    private void initView() {
    }

    private void initData() {

        termIndex = this.getIntent().getIntExtra(EXTRA_TERM_INDEX, 0);
        termAddValue = this.getIntent().getIntExtra(EXTRA_TERM_ADD_VALUE, 0);
        termName = this.getIntent().getStringExtra(EXTRA_TERM_NAME);
        termCountArray = getIntent().getIntArrayExtra(EXTRA_TERM_COUNT_ARRAY);
        unitNameArray = getIntent().getStringArrayExtra(EXTRA_UNIT_NAME_ARRAY);
        firstWordRawId = getIntent().getIntExtra(EXTRA_FIRST_WORD_RAW_ID, 0);
        topbarText.setText(termName);

        // With termIndex 2 and termAddValue 10 the key is "key_unit_click_position_12"; with
        // nothing stored the default 0 highlights the first unit.
        clickedUnitPosition = PrefKeys.getPref(activity, "key_unit_click_position_" + (termIndex + termAddValue), Integer.class, 0);

        applyThemeColors();

        pageSize = 10;
        unitListAdapter = new UnitListAdapter();
        unitListView.setAdapter(unitListAdapter);
    }

    /**
     * Picks the divider drawable and title color that getView applies to every row, based on the
     * stored night-mode flag.
     */
    private void applyThemeColors() {
        isNightMode = PrefKeys.getPref(activity, "key_is_night", Boolean.class, false);
        if (isNightMode) {
            lineBackgroundRes = R.drawable.line_dark;
            textColor = getResources().getColor(R.color.dark_select_text_color);
        } else {
            lineBackgroundRes = R.drawable.bg_line;
            textColor = getResources().getColor(R.color.dialog_title_txt_color);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getInstance().cleanNativeExpressView(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad container is hidden whenever the ad manager reports that nothing was shown.
        boolean isShowAd = AdManager.getInstance().showNativeExpressView(activity, adLayout);
        adLayout.setVisibility(isShowAd ? View.VISIBLE : View.GONE);

        // Read again on every resume and the list redrawn, so the highlight and arrows reflect the
        // stored position and whatever video files exist at that moment.
        clickedUnitPosition = PrefKeys.getPref(activity, "key_unit_click_position_" + (termIndex + termAddValue), Integer.class, 0);
        if (unitListAdapter != null) {
            unitListAdapter.notifyDataSetChanged();
        }

        // 初始化沉浸式状态栏
        StatusBarHelper.setColor(activity, getResources().getColor(R.color.color_titlebg));
    }

    @OnClick(R.id.topbar_left_iv)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left_iv:
                finish();
                break;
        }
    }

    /**
     * Units map to consecutive ids starting at firstWordRawId: unit 3 gets firstWordRawId + 3.
     */
    private int getWordRawId(int unitIndex) {
        return firstWordRawId + unitIndex;
    }

    private void onUnitClick(final int unitIndex) {
        // The unit index as a string is the key for the local check, and the same index names the
        // .mp4 file opened below.
        boolean hasVideo = LocalFileChecks.hasVideo(String.valueOf(unitIndex));
        if (hasVideo) {
            clickedUnitPosition = unitIndex;
            // The position is saved before the player starts, so onResume reads it back when this
            // screen returns.
            PrefKeys.putPref(activity, "key_unit_click_position_" + (termIndex + termAddValue), Integer.valueOf(clickedUnitPosition));

            Bundle bundle = new Bundle();
            bundle.putInt("term_index", termIndex);
            bundle.putInt("term_add_value", termAddValue);
            bundle.putInt("unit_index", unitIndex);
            bundle.putString("unit_name", unitNameArray[unitIndex]);
            // Playback path is the course directory plus "<unitIndex>.mp4", matching the file name
            // used by the download URL.
            bundle.putString("video_path", StoragePaths.getKeChengPath(activity) + File.separator + unitIndex + ".mp4");
            bundle.putInt("word_raw_id", getWordRawId(unitIndex));

            Intent intent = new Intent(activity, VideoPlayerActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // Loading dialog covers the network probe; DownloadHandler dismisses it once the
            // download dialog is up.
            showLoadingDialog();

            // The HTTP probe must run off the UI thread; results come back only through
            // downloadHandler.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    YinBiaoDownloadInfo yinBiaoDownloadInfo = new YinBiaoDownloadInfo(String.valueOf(unitIndex));
                    String downloadUrl = ApiUrls.KECHENG_UNIT_RESOURCE_DIR + unitIndex + ".mp4";
                    yinBiaoDownloadInfo.setDownloadUrl(downloadUrl);

                    // Probe with a 1000 timeout; if no connection is returned the length is never
                    // set, and if the server sends no length getContentLength returns -1.
                    HttpURLConnection httpURLConnection = ConnectionProbe.openConnectionWithTimeout(downloadUrl, 1000);
                    if (httpURLConnection != null) {
                        int length = httpURLConnection.getContentLength();
                        yinBiaoDownloadInfo.setResLength(length);
                    }
                    Logger.debug(tag + " onKeChengItemClick yinBiaoDownloadInfo=" + yinBiaoDownloadInfo);

                    // The message is sent even when the probe failed, so the loading dialog is
                    // still closed and the dialog simply shows no size line.
                    Message msg = downloadHandler.obtainMessage(MSG_DOWNLOAD_INFO);
                    msg.obj = yinBiaoDownloadInfo;
                    downloadHandler.sendMessage(msg);

                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            });

        }
    }

    private void showDownloadDialog(final YinBiaoDownloadInfo info) {
        String downloadLength = "";
        // Bytes to megabytes: 5,242,880 gives 5.0, shown as two decimals; a length of zero or
        // less, such as -1, drops the size sentence.
        float length = info.getResLength() / 1024.0f / 1024.0f;
        if (length > 0) {
            downloadLength = "音标课件大小为：" + NumberUtils.formatTwoDecimals(length) + "MB。\n";
        }
        String downloadContent = NetworkUtils.isWifi(activity) ?
                "当前为wifi网络，可放心下载。" : "请留意手机流量";

        DownloadDialog downDialog = DownloadDialog.getInstance();
        // The dialog is a shared singleton, so a copy that is still showing is closed before it is
        // shown again with new listeners.
        if (downDialog.dialog != null && downDialog.dialog.isShowing()) downDialog.dismiss();
        downDialog.show(activity, new DownloadDialog.DownloadActionListener() {
            @Override
            public void onSubmit(DialogHolder holder) {
                // Confirming starts the download; the same dialog stays on screen and later shows
                // progress through showDownloadStatus.
                startDownload(info);
            }

            @Override
            public void onCancel(DialogHolder holder) {
                if (holder != null && holder.dialog != null) holder.dialog.dismiss();
            }
        });
        DownloadDialog.getInstance().update(-100, downloadLength + downloadContent, "下载", "返回");
    }

    private void startDownload(final YinBiaoDownloadInfo info) {
        String downloadPath = StoragePaths.getKeChengPath(activity) + File.separator + info.getData() + ".mp4";

        File file = new File(downloadPath);
        File parentFile = file.getParentFile();
        // The course directory is created first so the downloader can write the target file.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        final List<String> urlList = new ArrayList<>();
        urlList.add(info.getDownloadUrl());

        List<String> pathList = new ArrayList<>();
        pathList.add(downloadPath);
        final long totalSize = info.getResLength();
        // Reset per download so bytes and completions from an earlier run are not counted.
        downloadTasks = new ArrayList<>();

        DownloadUtils.download(urlList, pathList, true, 3, true, new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                Logger.debug(tag + " startDownLoadApp pending soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                Logger.debug(tag + " startDownLoadApp progress1 taskid=" + task.getId() + "  soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes);
                // The probed length is preferred; the callback's own total is used only when the
                // probe gave zero or less.
                updateDownloadProgress(task, soFarBytes, totalSize > 0 ? totalSize : totalBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Logger.debug(tag + " startDownLoadApp completed task=" + task);
                // A task counts as done once added here; with the single URL used here, the first
                // completion shows the finished state and redraws the list.
                downloadTasks.add(task);
                if (downloadTasks.size() >= urlList.size()) {
                    showDownloadStatus(PROGRESS_COMPLETE);
                    refreshUnitList();
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Logger.debug(tag + " startDownLoadApp paused soFarBytes=" + soFarBytes + " totalBytes=" + totalBytes + " task=" + task.getUrl());
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Logger.debug(tag + " startDownLoadApp error task=" + task + " e=" + e);
                // The target file is deleted on error so no partial file stays at the path that
                // the local check and player use.
                FileUtils.deleteFile(task.getTargetFilePath());
                showDownloadStatus(PROGRESS_ERROR);
                // Reports the URL list and full stack trace so failed downloads can be traced.
                ErrorReporter.report("下载异常", "地址：" + urlList + " \n  异常：" + ApiRequester.getStackTraceString(e));
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                Logger.debug(tag + " startDownLoadApp warn task=" + task);
            }
        });
    }

    private void refreshUnitList() {
        unitListAdapter.notifyDataSetChanged();
    }

    private void updateDownloadProgress(BaseDownloadTask task, int soFarBytes, long totalBytes) {
        // 已完成任务的字节数加上当前任务的进度
        int sum = 0;
        for (BaseDownloadTask baseDownloadTask : downloadTasks) {
            sum += baseDownloadTask.getSmallFileSoFarBytes();
        }

        sum += soFarBytes;
        // Percent over the probed total (or the callback's total when none was probed), counting
        // finished tasks plus the current task's bytes: 2,621,440 of 5,242,880 bytes gives 50.
        int progress = totalBytes > 0 ? (int) (sum * 1.0f / (totalBytes * 1.0f) * 100) : 0;

        Logger.debug(tag + " startDownLoadApp progress2 progress=" + progress + "  soFarBytes=" + sum + " totalBytes=" + totalBytes);
        // Clamping means a progress callback that reaches the full size already shows the finished
        // state and schedules the dialog's dismissal, before completed runs.
        if (progress >= 100) {
            progress = PROGRESS_COMPLETE;
        }
        // Zero or less, e.g. when no total was known so progress stayed 0, shows "preparing"
        // rather than the not-downloaded state that 0 would select.
        if (progress <= 0) {
            showDownloadStatus(PROGRESS_PREPARING);
        } else {
            showDownloadStatus(progress);
        }
    }

    /**
     * Turns a progress code or percentage into the dialog message and button labels; preparing and
     * in-progress states pass null labels, while the finished, error, paused and not-downloaded
     * states set both labels.
     */
    private void showDownloadStatus(int progress) {
        String msg = null;
        String submit = null, cancel = null;
        if (progress == PROGRESS_COMPLETE) {
            msg = "资源已下载";
            submit = "确定";
            // The finished state closes itself one second later through DownloadHandler.
            downloadHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 1000);
            cancel = "返回";
        } else if (progress == PROGRESS_ERROR) {
            // On a connected Wi-Fi network the error message suggests switching to mobile data;
            // otherwise it asks the user to check the network.
            msg = (NetworkUtils.isConnected(activity) && NetworkUtils.isWifi(activity)) ? "资源下载异常，请关闭WiFi使用流量尝试，若多次失败可联系客服" : "资源下载异常，请检查网络重试或多次失败可联系客服";
            submit = "重试";
            cancel = "返回";
        } else if (progress == PROGRESS_PAUSED) {
            msg = "已暂停下载";
            submit = "下载";
            cancel = "返回";
        } else if (progress == PROGRESS_NOT_DOWNLOADED) {
            msg = "资源未下载";
            submit = "下载";
            cancel = "返回";
        } else if (progress == PROGRESS_PREPARING) {
            msg = "下载准备中";
        } else {
            msg = "下载进行中，当前已下载：" + progress + "%";
        }

        DownloadDialog downloadDialog = DownloadDialog.getInstance();
        downloadDialog.update(progress, msg, submit, cancel);
    }

    class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DOWNLOAD_INFO:
                    YinBiaoDownloadInfo yinBiaoDownloadInfo = (YinBiaoDownloadInfo) msg.obj;
                    showDownloadDialog(yinBiaoDownloadInfo);
                    // Closes the loading dialog opened in onUnitClick, only after the download
                    // dialog has been shown.
                    dismissDialog();
                    break;
                case MSG_DISMISS_DIALOG:
                    DownloadDialog.getInstance().dismiss();
                    break;
            }
        }
    }

    public class UnitListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Null-safe count: a missing unit-name extra yields an empty list instead of a crash.
            return unitNameArray == null ? 0 : unitNameArray.length;
        }

        @Override
        public Object getItem(int position) {
            return unitNameArray == null ? null : unitNameArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            UnitListAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_unit, parent, false);
                holder = new UnitListAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (UnitListAdapter.ViewHolder) convertView.getTag();
            }

            // Rows are recycled, so divider, price visibility and text color are reset on every
            // bind; otherwise a blue highlight would carry over to another row.
            holder.dividerView.setBackgroundResource(lineBackgroundRes);
            holder.priceView.setVisibility(View.GONE);
            holder.titleView.setTextColor(textColor);

            // The local file check runs on each bind, so rows update after a download once the
            // adapter is notified.
            boolean hasVideo = LocalFileChecks.hasVideo(String.valueOf(position));
            if (hasVideo) {
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.arrowView.setImageResource(R.drawable.ic_arrow_right_grey_normal);
                // The blue arrow and title replace the grey defaults only for the remembered unit.
                if (clickedUnitPosition == position) {
                    holder.arrowView.setImageResource(R.drawable.ic_arrow_right_blue);
                    holder.titleView.setTextColor(getResources().getColor(R.color.normal_blue_color));
                }
            } else {
                holder.arrowView.setVisibility(View.INVISIBLE);
            }

            holder.titleView.setText(unitNameArray[position]);

            // A fresh listener captures this bind's position, so a recycled view always opens the
            // unit it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onUnitClick(position);
                }
            });

            return convertView;
        }

        class ViewHolder {
            @ViewId(value = R.id.item_unit_textview)
            TextView titleView;
            @ViewId(value = R.id.item_unit_textview_price)
            TextView priceView;
            @ViewId(value = R.id.item_unit_line)
            ImageView dividerView;
            @ViewId(value = R.id.item_right)
            ImageView arrowView;

            ViewHolder(View view) {
                // Fills the annotated fields from the inflated row before the holder is stored as
                // the view's tag.
                ViewInjector.bindView(this, view);
            }
        }
    }
}
