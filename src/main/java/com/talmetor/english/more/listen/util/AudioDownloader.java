/*
 * Starts, pauses or refuses a track download and keeps the track's AudioDownLoad state in step
 * with it. download checks in order for an empty audio address, a finished download whose file
 * still exists, and a task already running for the same address and path. Only after those checks
 * does it mark the state as preparing and start a task whose callbacks are forwarded to the
 * DownloadListener.
 */
package com.talmetor.english.more.listen.util;

import android.app.Activity;
import android.text.TextUtils;

import com.brinotia.base.util.download.DownloadUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.talmetor.english.more.listen.download.DownloadDao;
import com.talmetor.english.more.listen.model.AudioDownLoad;
import com.talmetor.english.more.listen.model.AudioInfo;
import com.talmetor.english.tools.CommonUtil;

import java.io.File;

/**
 * Downloads a track's audio to &lt;storage root&gt;/audio/&lt;id&gt;_&lt;file name&gt;. A finished
 * download is stored in the download database; a tap on a track that is downloading pauses it.
 */
public class AudioDownloader {

    public interface DownloadListener {
        void onError(int errorCode, String errorMessage);

        void onProgress(BaseDownloadTask task, int sofar, int total, int progress);

        void onPause(AudioInfo audioInfo);

        void onComplete(BaseDownloadTask task);

        void onFail(BaseDownloadTask task, Throwable e);
    }

    public static void download(Activity activity, final AudioInfo info, final DownloadListener listener) {
        final AudioDownLoad state = info.getAudioDownLoad();
        if (TextUtils.isEmpty(info.getResPath())) {
            listener.onError(-1, "音频地址为空");
            return;
        }
        // A finished state whose file was deleted falls through and downloads again; error code 0
        // means already downloaded.
        if (state.getDownloaded() == 100 && !TextUtils.isEmpty(state.getDownLoadedfilePath())
                && new File(state.getDownLoadedfilePath()).exists()) {
            listener.onError(0, "已下载");
            return;
        }
        String dir = CommonUtil.getStorageRoot(activity.getApplicationContext()) + File.separator + "audio";
        new File(dir).mkdirs();
        // For example, id 12 and an address ending in /b.mp3 give <root>/audio/12_b.mp3; the id
        // prefix keeps tracks with the same file name apart.
        final String path = dir + File.separator + info.getId() + "_" + new File(info.getResPath()).getName();
        // An empty downloader id means no task id has been recorded for this state, so the running
        // check is skipped.
        if (!TextUtils.isEmpty(state.getDownloaderId()) && DownloadUtils.isDownloading(info.getResPath(), path)) {
            DownloadUtils.pauseTask(Integer.parseInt(state.getDownloaderId()));
            return;
        }
        state.setDownloaded(-1);
        int taskId = DownloadUtils.downloadFile(info.getResPath(), path, 100, new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                listener.onProgress(task, soFarBytes, totalBytes, 0);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The long multiply avoids int overflow on large files (30,000,000 bytes times 100
                // exceeds the int range). Capping at 99 leaves 100 for completed, and a total of 0
                // reports 0. Example: 512 of 1024 bytes gives 50.
                int percent = totalBytes > 0 ? Math.min(99, (int) (soFarBytes * 100L / totalBytes)) : 0;
                listener.onProgress(task, soFarBytes, totalBytes, percent);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Path and 100 are set before the database write, so the stored track records the
                // finished file.
                state.setDownLoadedfilePath(path);
                state.setDownloaded(100);
                DownloadDao.getInstance().insertOrUpdate(info);
                listener.onComplete(task);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                listener.onPause(info);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                listener.onFail(task, e);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        });
        // The id is kept as a string so that a later call can find this task and pause it.
        state.setDownloaderId(String.valueOf(taskId));
    }
}
