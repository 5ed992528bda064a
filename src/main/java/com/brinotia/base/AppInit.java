/*
 * Static setup for the app process. init stores the application and its context in shared static
 * fields, builds AppConfig.downloadPath under the app's files directory, and sets the default
 * Calligraphy font from the saved text style. The other public methods each wrap one library's
 * setup (Umeng analytics, FileDownloader, Crasheye, Universal Image Loader) and are called
 * separately. init has to run before code that reads appContext, such as ChannelHolder and
 * SpHelper when it is given a null context.
 */
package com.brinotia.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.brinotia.base.config.AppConfig;
import com.brinotia.base.util.ManifestUtil;
import com.brinotia.base.util.DebugLog;
import com.brinotia.base.util.settings.DisplaySettings;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.commonsdk.UMConfigure;
import com.xsj.crasheye.Crasheye;

import java.io.File;
import java.io.IOException;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class AppInit {

    /**
     * Set only by init. It stays null until init runs with a non-null application, and other
     * classes use it when no Context is passed.
     */
    public static Context appContext;
    public static Application application;

    public static void setApplication(Application application) {
        AppInit.application = application;
    }


    public static void init(Application application) {
        if (application != null) {
            appContext = application.getApplicationContext();
            AppInit.application = application;
            // With files directory F this gives F/download/. The trailing separator lets a file
            // name be appended directly.
            AppConfig.downloadPath = appContext.getFilesDir().getAbsolutePath() + File.separator + "download" + File.separator;

            DisplaySettings.getTextStyle(appContext);
            initFont(appContext);
        }
    }

    public static void initUmeng(Context ctx, String umengKey) {
        // The channel comes from the manifest meta-data UMENG_CHANNEL, the same source
        // ChannelHolder reads. preInitUmeng passes the same channel lookup.
        UMConfigure.init(ctx, umengKey, ManifestUtil.getMetaData(ctx, "UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public static void preInitUmeng(Context ctx, String umengKey) {
        UMConfigure.preInit(ctx, umengKey, ManifestUtil.getMetaData(ctx, "UMENG_CHANNEL"));
    }

    public static void initDownloader(Application application) {
        FileDownloader.setup(application);
    }

    public static void initCrasheye(Context ctx, String key) {
        Crasheye.init(ctx, key);
    }

    public static void initImageLoader(Context context) {
        // The path is relative to the app's own cache storage and is named after the package,
        // ending in /cache/images.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, context.getPackageName() + "/cache/images");
        // The image downloader uses a 10 s connect timeout and a 60 s read timeout. Memory caching
        // keeps 3 MB of decoded images no larger than 1920x1080, and the disk cache holds 50 MB.
        // LIFO ordering runs the most recently queued load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .imageDownloader(new BaseImageDownloader(context, 10 * 1000, 60 * 1000))
                .memoryCacheExtraOptions(1920, 1080)
                .memoryCache(new LruMemoryCache(3 * 1024 * 1024))
                .memoryCacheSize(3 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(createDiskCache(cacheDir, 50 * 1024 * 1024))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * If the size-limited LRU cache cannot be opened, this falls back to an unlimited cache in the
     * same directory, so building the configuration does not fail.
     */
    private static DiskCache createDiskCache(File cacheDir, long maxSize) {
        try {
            return new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), maxSize);
        } catch (IOException e) {
            return new UnlimitedDiskCache(cacheDir);
        }
    }

    /**
     * Does nothing when AppConfig.fontPath is empty or null. Text style 1 passes an empty default
     * path instead of AppConfig.fontPath, and any other style applies that path through the
     * fontPath attribute.
     */
    private static void initFont(Context ctx) {
        if (!TextUtils.isEmpty(AppConfig.fontPath)) {
            int textStyle = DisplaySettings.getTextStyle(ctx);
            String font = textStyle == 1 ? "" : AppConfig.fontPath;
            DebugLog.debug("textStyle=" + textStyle + " fontPath=" + font);
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                    .setDefaultFontPath(font)
                    .setFontAttrId(AttrIds.Font.fontPath)
                    .build());
        }
    }

}
