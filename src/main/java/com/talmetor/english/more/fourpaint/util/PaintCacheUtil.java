/*
 * Saves drawings as PNG files and lists the saved ones, keeping one folder per PaintType. The
 * folder is under external storage when it is mounted and under the app's internal files directory
 * otherwise; both cases append the package name and a per-type subfolder. The save methods return
 * the written file's absolute path, or an empty string when nothing was saved. listImagePaths
 * reads back whatever that folder holds.
 */
package com.talmetor.english.more.fourpaint.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.brinotia.base.util.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaintCacheUtil {

    /**
     * Picks the storage subfolder; getSubDirName holds the mapping.
     */
    public enum PaintType implements Serializable {
        TINTAGE, LEARNPAINT, FREEPAINT;
    }

    /**
     * Captures what the view currently draws through its drawing cache and writes it as a PNG;
     * returns "" for a null context or view.
     */
    public static String saveViewImage(Context context, PaintType type, View view) {
        String resultString = "";
        if (context == null || view == null) return resultString;

        // The cache is turned on just for this capture and switched off at the end, whether or not
        // saving worked.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();

        String dir = getDirectory(context, type);
        File cachedirFile = new File(dir);
        if (!cachedirFile.exists() || !cachedirFile.isDirectory()) {
            // The result of mkdirs is not checked; the exists test below decides whether saving
            // goes ahead.
            cachedirFile.mkdirs();
        }

        if (bitmap != null && cachedirFile.exists()) {
            // Files are named by the current time in milliseconds followed by .png.
            String fileName = System.currentTimeMillis() + ".png";
            File file = FileUtils.saveBitmap(bitmap, dir + File.separator + fileName);
            if (file != null && file.exists()) {
                resultString = file.getAbsolutePath();
            }
        }

        view.setDrawingCacheEnabled(false);

        return resultString;
    }

    /**
     * Works like saveViewImage but for a ready bitmap; context must be non-null here, since it is
     * used without a check.
     */
    public static String saveBitmapImage(Context context, PaintType type, Bitmap bitmap) {
        String resultString = "";
        String dir = getDirectory(context, type);
        File cachedirFile = new File(dir);
        if (!cachedirFile.exists() || !cachedirFile.isDirectory()) {
            cachedirFile.mkdirs();
        }

        if (bitmap != null && cachedirFile.exists()) {
            String fileName = System.currentTimeMillis() + ".png";
            File file = FileUtils.saveBitmap(bitmap, dir + File.separator + fileName);
            if (file != null && file.exists()) {
                resultString = file.getAbsolutePath();
            }
        }

        return resultString;
    }

    /**
     * Returns every entry in the type's folder, subfolders included, in whatever order listFiles
     * gives. The list is empty when the folder is missing or when context or type is null.
     */
    public static List<String> listImagePaths(Context context, PaintType type) {
        List<String> resultList = new ArrayList<>();
        if (context == null || type == null) return resultList;

        String dir = getDirectory(context, type);
        File file = new File(dir);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    resultList.add(f.getAbsolutePath());
                }
            }
        }

        return resultList;
    }

    /**
     * External storage wins whenever it is mounted; the internal path is used only when
     * getExternalDirectory returns "".
     */
    private static String getDirectory(Context context, PaintType type) {
        String directory = getExternalDirectory(context, type);
        if (TextUtils.isEmpty(directory)) {
            directory = getInternalDirectory(context, type);
        }
        return directory;
    }

    private static String getExternalDirectory(Context context, PaintType type) {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                context.getPackageName() + File.separator + getSubDirName(type) : "";
    }

    private static String getInternalDirectory(Context context, PaintType type) {
        return context.getFilesDir().getAbsolutePath() + File.separator +
                context.getPackageName() + File.separator + getSubDirName(type);
    }

    /**
     * TINTAGE maps to tintagepaint, LEARNPAINT to learnpaint, and FREEPAINT or any other value,
     * including null, to freepaint.
     */
    private static String getSubDirName(PaintType type) {
        String subdirName = "freepaint";
        if (type == PaintType.TINTAGE) {
            subdirName = "tintagepaint";
        } else if (type == PaintType.LEARNPAINT) {
            subdirName = "learnpaint";
        }
        return subdirName;
    }
}
