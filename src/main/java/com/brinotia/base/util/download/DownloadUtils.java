/*
 * Wraps the FileDownloader library in static calls. Each single-file overload ends in the
 * five-argument download, which builds a task with its path, progress-callback count, listener and
 * retry count, starts it and returns its id. enqueueWithCallback does the same but turns the
 * listener into a one-method result callback. The list overload groups tasks in a
 * FileDownloadQueueSet that runs them one after another or in parallel. The rest query status,
 * pause tasks or bind the service, all through FileDownloader.getImpl().
 */
package com.brinotia.base.util.download;

import com.brinotia.base.config.AppConfig;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.util.ArrayList;
import java.util.List;

public class DownloadUtils {


    /**
     * Taken from the class itself, so it holds "DownloadUtils" and follows a rename.
     */
    public static final String TAG = DownloadUtils.class.getSimpleName();


    /**
     * Fills in defaults: fileName "a.apk" becomes downloadFile(url, AppConfig.downloadPath +
     * "a.apk", 100, listener), which then adds 3 retries; the task id is not returned.
     */
    public static void download(String url, String fileName, FileDownloadListener listener) {
        // Plain concatenation, so a path separator must come from AppConfig.downloadPath or fileName.
        String saveFilepath = AppConfig.downloadPath + fileName;
        downloadFile(url, saveFilepath, 100, listener);
    }

    /**
     * filePath is the full save path here, as the callers give it.
     */
    public static void download(String url, String filePath, int progress, FileDownloadListener listener)  {
        downloadFile(url, filePath, progress, listener);
    }

    /**
     * 下载，失败后最多自动重试3次
     */
    public static int downloadFile(String url, String filePath, int progress, FileDownloadListener listener) {
        // filePath must be the full save path here, as the download overloads build it.
        return download(url, filePath, 3, progress, listener);
    }


    /**
     * @param url           下载路径
     * @param filePath      下载后的文件路径，包含文件名称
     * @param maxRetryTimes 下载重试次数
     * @param progress      每次回调的时许
     * @param listener      回调接口
     * @return 下载任务的 id
     */
    public static int download(String url, String filePath, int maxRetryTimes, int progress, FileDownloadListener listener) {
        // The builder calls only configure the task; start() queues it and yields the int id that
        // getStatus(int) and pauseTask accept.
        return FileDownloader.getImpl().create(url).setPath(filePath)
                .setCallbackProgressTimes(progress).setListener(listener)
                .setAutoRetryTimes(maxRetryTimes)
                .start();
    }

    public static int downloadFile(String url, String filePath, int maxRetryTimes, int progress, FileDownloadListener listener) {
        // Passes its arguments unchanged to the five-argument download, so both names behave
        // alike.
        return download(url, filePath, maxRetryTimes, progress, listener);
    }

    /**
     * 下载
     *
     * @param url           下载路径
     * @param filePath      下载后的文件路径
     * @param maxRetryTimes 下载重试次数
     * @param progress      每次回调的时许
     * @param callback      回调接口
     * @return 下载任务的 id
     */
    public static int enqueueWithCallback(String url, String filePath, int maxRetryTimes, int progress, final
    DownloadCallback callback) {

        // Turns library events into DownloadCallback calls: completed reports a null Throwable and
        // error reports the exception. warn, paused, pending and progress do nothing, so a paused
        // task sends the callback no result.
        return FileDownloader.getImpl().create(url).setPath(filePath)
                .setCallbackProgressTimes(progress).setListener(new FileDownloadListener() {

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // A null callback is allowed; the download still runs and its outcome is
                        // dropped.
                        if (callback != null) {
                            callback.onResult(task, e);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (callback != null) {
                            callback.onResult(task, null);
                        }
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }
                })
                .setAutoRetryTimes(maxRetryTimes)
                .start();
    }

    /**
     * e is null on success and holds the failure otherwise, so callers test e to tell the two
     * apart.
     */
    public interface DownloadCallback {
        void onResult(BaseDownloadTask task, Throwable e);
    }

    /**
     * 批量下载
     *
     * @param downloadUrls 下载路径
     * @param filePaths    下载后的文件路径
     * @param isSerial     是否串行执行
     * @param threadCount  线程数
     * @param autoStart    是否自动执行下载
     * @param listener     回调接口
     * @return 下载任务
     */
    public static List<BaseDownloadTask> download(List<String> downloadUrls, List<String> filePaths, boolean isSerial, int
            threadCount, boolean autoStart, FileDownloadListener listener) {
        // Returns null, not an empty list, when there is nothing to download. filePaths is read at
        // the same indexes, so it must hold at least as many entries as downloadUrls, or get(i)
        // throws.
        if (downloadUrls == null || downloadUrls.size() == 0) return null;


        // This one listener is shared by every task in the batch.
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(listener);
        List<BaseDownloadTask> tasks = new ArrayList<>();
        // 创建队列任务
        for (int i = 0; i < downloadUrls.size(); i++) {
            // Tags are 1-based positions, so the first URL gets tag 1 and the third gets tag 3;
            // the shared listener can tell tasks apart by task.getTag().
            BaseDownloadTask task = FileDownloader.getImpl().create(downloadUrls.get(i)).setPath(filePaths.get(i))
                    .setTag(Integer.valueOf(i + 1));
            tasks.add(task);
        }

        // Progress callbacks are kept only for batches that start here.
        if (!autoStart) queueSet.disableCallbackProgressTimes();

        // 设置属性
        FileDownloader.getImpl().setMaxNetworkThreadCount(threadCount);

        // 串行
        if (isSerial) queueSet.downloadSequentially(tasks);
        else queueSet.downloadTogether(tasks);

        // 开始下载
        if (autoStart) queueSet.start();

        // When autoStart is false, nothing has been started at this point.
        return tasks;
    }


    public static void pauseAll() {
        FileDownloader.getImpl().pauseAll();
    }

    public static int getStatus(int currentTaskId) {
        // Looks the task up by the id the download methods return, using the library's status
        // query that ignores completion, unlike getStatus(url, path).
        return FileDownloader.getImpl().getStatusIgnoreCompleted(currentTaskId);
    }

    /**
     * 是否下载中
     */
    public static boolean isDownloading(String url, String path) {
        // Only the four active states count, so a paused, completed or failed task gives false.
        byte status = FileDownloader.getImpl().getStatus(url, path);
        return status == FileDownloadStatus.pending || status == FileDownloadStatus.started
                || status == FileDownloadStatus.connected || status == FileDownloadStatus.progress;
    }

    public static boolean isPaused(String url, String path) {
        return FileDownloader.getImpl().getStatus(url, path) == FileDownloadStatus.paused;
    }

    /**
     * 返回下载任务的状态
     */
    public static int getStatus(String url, String path) {
        // The byte status is widened to int and still compares equal to the FileDownloadStatus
        // constants.
        return FileDownloader.getImpl().getStatus(url, path);
    }


    /**
     * @param id 任务id
     */
    public static boolean isDownloaded(int id, String url) {
        // True only when the status equals completed.
        return FileDownloader.getImpl().getStatus(id, url) == FileDownloadStatus.completed;
    }



    public static int pauseTask(int taskId) {
        return FileDownloader.getImpl().pause(taskId);
    }

    /**
     * 预先连接下载服务
     */
    public static void init() {
        FileDownloader.getImpl().bindService();
    }
}
