/*
 * Factory methods that build Universal Image Loader DisplayImageOptions from a few parameters.
 * Every variant decodes with ImageScaleType.IN_SAMPLE_INT and starts from a SimpleBitmapDisplayer.
 * They differ in caching flags, in the images shown while loading and on failure, in bitmap config
 * and, for the rounded ones, in corner rounding. roundedOptions and roundedOptionsDefault feed the
 * shared defaultImage field into roundedOptionsFull, so that field must be set before those
 * options are built.
 */
package com.brinotia.base.util.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class DisplayOptions {

    /**
     * Drawable resource used as the loading and failure image by roundedOptions and
     * roundedOptionsDefault; it is read on each call, so changing it affects only options built
     * afterwards.
     */
    public static int defaultImage = 0;

    public static DisplayImageOptions basicOptions(boolean cacheInMemory, boolean cacheOnDisc) {
        // No loading or failure image is set here; ARGB_8888 keeps full colour and alpha.
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new SimpleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheOnDisk(cacheOnDisc)
                .cacheInMemory(cacheInMemory)
                .build();
    }

    public static DisplayImageOptions roundedOptions(int round) {
        // Caches both in memory and on disk.
        return roundedOptionsFull(true, true, round, defaultImage, Bitmap.Config.ARGB_8888);
    }

    public static DisplayImageOptions roundedOptionsDefault(boolean cacheInMemory, boolean cacheOnDisc, int round) {
        return roundedOptionsFull(cacheInMemory, cacheOnDisc, round, defaultImage, Bitmap.Config.ARGB_8888);
    }

    public static DisplayImageOptions roundedOptionsFull(boolean cacheInMemory, boolean cacheOnDisk,
            int round, int defaultImage,
            Bitmap.Config bitmapConfig) {
        // The parameter defaultImage hides the static field, so the caller's value is used here.
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new SimpleBitmapDisplayer())
                .showImageOnFail(defaultImage)
                .showImageOnLoading(defaultImage)
                .bitmapConfig(bitmapConfig)
                .cacheOnDisk(cacheOnDisk)
                .cacheInMemory(cacheInMemory)
                .displayer(new RoundedBitmapDisplayer(round))
                .build();
    }

    public static DisplayImageOptions configOptions(boolean cacheInMemory, boolean cacheOnDisc, Bitmap.Config bitmapConfig) {
        // Same as basicOptions, except that the caller picks the bitmap config; RGB_565, for
        // example, halves the memory per pixel but drops alpha.
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new SimpleBitmapDisplayer())
                .bitmapConfig(bitmapConfig)
                .cacheOnDisk(cacheOnDisc)
                .cacheInMemory(cacheInMemory)
                .build();
    }

    public static DisplayImageOptions placeholderOptions(boolean cacheInMemory, boolean cacheOnDisc, int placeholderImage) {
        // One image covers both the loading and the failure state.
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new SimpleBitmapDisplayer())
                .showImageOnFail(placeholderImage)
                .showImageOnLoading(placeholderImage)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheOnDisk(cacheOnDisc)
                .cacheInMemory(cacheInMemory)
                .build();
    }

    /**
     * 下载失败和加载时显示不同图片
     * @param cacheInMemory 是否存储内存
     * @param cacheOnDisc 是否存储到磁盘
     * @param failImg 失败图片
     * @param loadingImg 加载图片
     * @return 图片加载设置
     */
    public static DisplayImageOptions failAndLoadingOptions(boolean cacheInMemory, boolean cacheOnDisc, int failImg, int loadingImg) {
        // Separate images for the two states: loadingImg during the load, failImg if it fails.
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new SimpleBitmapDisplayer())
                .showImageOnFail(failImg)
                .showImageOnLoading(loadingImg)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheOnDisk(cacheOnDisc)
                .cacheInMemory(cacheInMemory)
                .build();
    }

    public static DisplayImageOptions placeholderOptionsWithConfig(boolean cacheInMemory, boolean cacheOnDisc,
            int defaultImage, int placeholderImage, Bitmap.Config bitmapConfig) {
        // defaultImage shows on failure and placeholderImage while loading, as in
        // failAndLoadingOptions, but with a caller-chosen config.
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new SimpleBitmapDisplayer())
                .showImageOnFail(defaultImage)
                .showImageOnLoading(placeholderImage)
                .bitmapConfig(bitmapConfig)
                .cacheOnDisk(cacheOnDisc)
                .cacheInMemory(cacheInMemory)
                .build();
    }
}
