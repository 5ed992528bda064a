package com.velvolor.base.download;

import com.velvolor.base.config.Constants;
import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.l;
import com.liulishuo.filedownloader.p;
import com.liulishuo.filedownloader.v;

import java.util.ArrayList;
import java.util.List;

public class DownloadUtils {


    public static final String TAG = DownloadUtils.class.getSimpleName();


    public static void download(String url, String fileName, l listener) {
        // Plain concatenation, so a path separator must come from baseUrl or fileName.
        String saveFilepath = Constants.baseUrl + fileName;
        // The progress argument is fixed at 100 here. Use the four-argument overload to change it.
        downloadWithRetry(url, saveFilepath, 100, listener);
    }

    public static void download(String url, String fileName, int progress, l listener)  {
        String saveFilepath = Constants.baseUrl + fileName;
        downloadWithRetry(url, saveFilepath, progress, listener);
    }

    /**
     * 下载，失败后最多自动重试3次
     */
    public static int downloadWithRetry(String url, String fileName, int progress, l listener) {
        // Despite its name, fileName must be the full save path here, as the download overloads
        // build it.
        return enqueue(url, fileName, 3, progress, listener);
    }


    /**
     * @param url           下载路径
     * @param fileName      下载后的文件路径，包含文件名称
     * @param maxRetryTimes 下载重试次数
     * @param progress      每次回调的时许
     * @param listener      回调接口
     * @return 下载任务的 id
     */
    public static int enqueue(String url, String fileName, int maxRetryTimes, int progress, l listener) {
        return v.a().a(url).a(fileName)
                .c(progress).a(listener)
                .d(maxRetryTimes)
                .h();
    }

    /**
     * 下载
     *
     * @param url           下载路径
     * @param fileName      下载后的文件路径
     * @param maxRetryTimes 下载重试次数
     * @param progress      每次回调的时许
     * @param callback      回调接口
     * @return 下载任务的 id
     */
    public static int enqueueWithCallback(String url, String fileName, int maxRetryTimes, int progress, final
    DownloadCallback callback) {

        return v.a().a(url).a(fileName)
                .c(progress).a(new l() {

                    @Override
                    protected void b(a_2 task) {

                    }

                    @Override
                    protected void c(a_2 task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void a(a_2 task, Throwable e) {
                        // The callback is optional. When it is null, the task still runs and its
                        // outcome is dropped.
                        if (callback != null) {
                            callback.onResult(task, e);
                        }
                    }

                    @Override
                    protected void c(a_2 task) {
                        if (callback != null) {
                            // Passes null as the Throwable, so callers tell this outcome from the
                            // error one by checking e == null.
                            callback.onResult(task, null);
                        }
                    }

                    @Override
                    protected void a(a_2 task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void b(a_2 task, int soFarBytes, int totalBytes) {
                    }
                })
                .d(maxRetryTimes)
                .h();
    }

    public interface DownloadCallback {
        void onResult(a_2 task, Throwable e);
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
    public static List<a_2> enqueueBatch(List<String> downloadUrls, List<String> filePaths, boolean isSerial, int
            threadCount, boolean autoStart, l listener) {
        // Null or empty input returns null, not an empty list, so callers must null-check.
        if (downloadUrls == null || downloadUrls.size() == 0) return null;


        p queueSet = new p(listener);
        List<a_2> tasks = new ArrayList<>();
        // 创建队列任务
        for (int i = 0; i < downloadUrls.size(); i++) {
            // filePaths needs at least as many entries as downloadUrls or get(i) throws
            // IndexOutOfBoundsException. Any extra paths are ignored.
            a_2 task = v.a().a(downloadUrls.get(i)).a(filePaths.get(i))
                    .a(Integer.valueOf(i + 1));
            tasks.add(task);
        }

        if (!autoStart) queueSet.d();

        // 设置属性
        queueSet.a(threadCount);

        // 串行
        if (isSerial) queueSet.b(tasks);
        else queueSet.a(tasks);

        // 开始下载
        queueSet.b();

        // The list keeps the input order of downloadUrls.
        return tasks;
    }


    public static void pauseAll() {
        v.a().e();
    }

    public static int getStatus(int currentTaskId) {
        return v.a().c(currentTaskId);
    }

    /**
     * 是否下载中
     */
    public static boolean isDownloading(String url, String path) {
        byte status = v.a().a(url, path);
        return status == 1 || status == 6 || status == 2 || status == 3;
    }

    public static boolean isPaused(String url, String path) {
        return v.a().a(url, path) == -2;
    }

    /**
     * 返回下载任务的状态
     */
    public static int getStatus(String url, String path) {
        return v.a().a(url, path);
    }


    /**
     * @param id 任务id
     */
    public static boolean isDownloaded(int id, String url) {
        return v.a().a(id, url);
    }


}
