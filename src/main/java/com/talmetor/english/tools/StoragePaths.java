/*
 * Builds the app's on-disk directory and file paths under CommonUtil.getStorageRoot. Each
 * directory is created on demand so callers can write straight into the returned path. Course zip
 * paths are files inside the yinbiao/ying directory.
 */
package com.talmetor.english.tools;

import android.content.Context;

import com.brinotia.base.util.Logger;

import java.io.File;

public class StoragePaths {

    private static final String TAG = StoragePaths.class.getSimpleName();

    public static String getCardRecordPath(Context context) {
        String path = CommonUtil.getStorageRoot(context) + File.separator + "card" + File.separator + "record";
        File file = new File(path);
        // mkdirs runs only when the path is missing or is not a directory. The path is returned
        // whether or not creation succeeds.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        Logger.debug(TAG, "getCardRecordPath path=" + path);
        return path;
    }

    public static String getBookRecordPath(Context context, String bookid, String unitid) {
        // Nests per book and unit, e.g. bookid b1 and unitid u2 give <root>/book/record/b1/u2.
        String path = CommonUtil.getStorageRoot(context) + File.separator + "book" + File.separator + "record" + File.separator + bookid + File.separator + unitid;
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        Logger.debug(TAG, "getBookRecordPath path=" + path);
        return path;
    }

    public static String getYinBiaoPath(Context context) {
        String path = CommonUtil.getStorageRoot(context) + File.separator + "yinbiao" + File.separator + "ying";
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return path;
    }

    public static String getYingZipPath(Context context, String courseid) {
        // Calling getYinBiaoPath creates yinbiao/ying as a side effect, even when only checking
        // for a zip.
        return getYinBiaoPath(context) + File.separator + courseid + ".zip";
    }

    public static String getDuiBiPath(Context context) {
        String path = CommonUtil.getStorageRoot(context) + File.separator + "yinbiao" + File.separator + "duibi";
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        Logger.debug(TAG, "getYinBiaoDuiBiPath path=" + path);
        return path;
    }

    public static String getYinBiaoZipPath(Context context, String courseid) {
        // Builds exactly the same path as getYingZipPath.
        return getYinBiaoPath(context) + File.separator + courseid + ".zip";
    }

    public static String getKeChengPath(Context context) {
        // LocalFileChecks.hasVideo appends <courseid>.mp4 to this directory.
        String path = CommonUtil.getStorageRoot(context) + File.separator + "yinbiao" + File.separator + "kecheng";
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        Logger.debug(TAG, "getKeChengPath path=" + path);
        return path;
    }

}
