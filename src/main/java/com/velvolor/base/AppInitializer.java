/*
 * Static start-up helpers that configure the app's third-party components. init stores the
 * application context in appContext, records the manifest channel in ChannelInfo, and sets up
 * sharing and the default font; SpHelper falls back to that context when it is given a null one.
 * Analytics, the downloader, the crash reporter and the image loader each have their own entry
 * point, so the caller decides which of them run and in what order.
 */
package com.velvolor.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.velvolor.base.config.Constants;
import com.velvolor.base.prefs.ChannelInfo;
import com.velvolor.base.tools.channel.ChannelUtils;
import com.velvolor.base.tools.setting.ConfirmPreference;
import com.velvolor.base.util.Logger;
import com.liulishuo.filedownloader.FileDownloader;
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
import com.umeng.socialize.UMShareAPI;
import com.xsj.crasheye.Crasheye;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class AppInitializer {

    /**
     * Stays null until init is called with a non-null context; a null context skips every step of
     * init.
     */
    public static Context appContext = null;

    public static void init(Context context) {
        if (context != null) {
            appContext = context;
            // The channel comes from the manifest meta-data entry UMENG_CHANNEL, the same key that
            // initUmengAnalytics reads.
            String umengChannel = ChannelUtils.getMetaValue(context, "UMENG_CHANNEL");
            ChannelInfo.getInstance().channel = umengChannel;

            UMShareAPI.get(context);
            ConfirmPreference.getTextStyle(context);//先去初始化

            initFontStyle(context);
        }
    }

    public static void initUmengAnalytics(Context context, String umengappKey) {
        String channel = ChannelUtils.getMetaValue(context, "UMENG_CHANNEL");//获取友盟统计的渠道信息
        //友盟统计
        UMConfigure.init(context, umengappKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public static void initDownloader(Application application) {
        FileDownloader.setup(application);
    }

    public static void initCrashReporter(Context context, String crasheyeKey) {
        Crasheye.init(context, crasheyeKey);
    }

    public static void initImageLoader(Context context) {

        // Images are cached under the app's own cache directory, and LruDiskCache limits their
        // size to 50 MB.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, context.getPackageName() + "/cache/images");
        // The memory cache is capped at 3 MB, network connect and read timeouts are 10 s and 60 s,
        // and queued tasks run newest first.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)//设置线程优先级
                .imageDownloader(new BaseImageDownloader(context, 10 * 1000, 60 * 1000))
                .memoryCacheExtraOptions(1920, 1080)//缓存文件的最大长宽
                .memoryCache(new LruMemoryCache(3 * 1024 * 1024))
                .memoryCacheSize(3 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)//任务队列的处理顺序
                .diskCache(createDiskCache(cacheDir))
                ;
        ImageLoader.getInstance().init(config.build());

    }

    /**
     * Returns null instead of throwing when the cache directory cannot be opened, so
     * initImageLoader does not throw here; the exception is only logged.
     */
    private static LruDiskCache createDiskCache(File cacheDir) {
        try {
            return new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), 50 * 1024 * 1024);
        } catch (Exception e) {
            Logger.debug("disk cache init failed: " + e);
            return null;
        }
    }

    /**
     * Applies the custom font only when Constants.FONT_PATH is set. A stored text style of 1 swaps
     * in an empty path instead: style 0 uses FONT_PATH, and style 1 uses the empty string.
     */
    private static void initFontStyle(Context context) {
        if (!TextUtils.isEmpty(Constants.FONT_PATH)) {
            int textStyle = ConfirmPreference.getTextStyle(context);
            String fontPath = textStyle == 1 ? "" : Constants.FONT_PATH;
            Logger.debug("textStyle=" + textStyle + " fontPath=" + fontPath);
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                    .setDefaultFontPath(fontPath)
                    .setFontAttrId(R.attr.fontPath)
                    .build());
        }
    }
	
}
