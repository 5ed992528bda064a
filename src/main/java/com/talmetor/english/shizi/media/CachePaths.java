/*
 * Builds three cache directory paths, videocache, audio and lrc, each inside a .nomedia folder
 * under CommonUtil's storage root. Each getter creates its directory, with any missing parents,
 * when it is absent, then logs the path and returns it without a trailing separator.
 */
package com.talmetor.english.shizi.media;

import android.content.Context;

import com.brinotia.base.util.Logger;
import com.talmetor.english.tools.CommonUtil;

import java.io.File;

public class CachePaths {

    public static final String VIDEO_CACHE_DIR = "txvodcache";
    public static final String CACHE_XML_NAME = "tx_cache.xml";

    public static String getVideoCacheDir(Context context) {
        String mySetCachePath = CommonUtil.getStorageRoot(context) + File.separator + ".nomedia" + File.separator + "videocache";
        File videoCacheFile = new File(mySetCachePath);
        // The check runs on every call, so a directory removed while the app runs is made again
        // the next time its path is requested.
        if (!videoCacheFile.exists() || !videoCacheFile.isDirectory()) {
            videoCacheFile.mkdirs();
        }
        Logger.showInfo("getMySetVideoCachePath path=" + mySetCachePath);
        return mySetCachePath;
    }

    public static String getAudioCacheDir(Context context) {
        String path = CommonUtil.getStorageRoot(context) + File.separator + ".nomedia" + File.separator + "audio";
        File audioCacheFile = new File(path);
        if (!audioCacheFile.exists() || !audioCacheFile.isDirectory()) {
            audioCacheFile.mkdirs();
        }
        Logger.showInfo("getMySetAudioCachePath path=" + path);
        return path;
    }


    public static String getLrcCacheDir(Context context) {
        String path = CommonUtil.getStorageRoot(context) + File.separator + ".nomedia" + File.separator + "lrc";
        File lrcDir = new File(path);
        if (!lrcDir.exists() || !lrcDir.isDirectory()) {
            lrcDir.mkdirs();
        }
        Logger.showInfo("getLrcCachePath path=" + path);
        return path;
    }
}
