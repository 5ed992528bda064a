/*
 * Tells whether downloaded course files already exist on disk by building their paths through
 * StoragePaths and checking File.exists. Building a path also creates its directory if missing.
 */
package com.talmetor.english.tools;

import com.talmetor.english.MyApplication;

import java.io.File;

//检查本地是否有相应的文件
public class LocalFileChecks {

    public static boolean hasYingZip(String courseid) {
        String path = StoragePaths.getYingZipPath(MyApplication.getAppContext(), courseid);
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Both path helpers build yinbiao/ying/<courseid>.zip, so this checks the same file as
     * hasYingZip.
     */
    public static boolean hasYinbiaoZip(String courseid) {
        String path = StoragePaths.getYinBiaoZipPath(MyApplication.getAppContext(), courseid);
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    public static boolean hasVideo(String courseid) {

        // Videos are looked up as <courseid>.mp4 inside the kecheng directory.
        String path = StoragePaths.getKeChengPath(MyApplication.getAppContext()) + File.separator + courseid + ".mp4";
        File file = new File(path);
        if (file.exists()) {
            return true;
        }

        return false;
    }
}
