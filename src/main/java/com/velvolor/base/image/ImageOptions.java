/*
 * Builds Universal Image Loader DisplayImageOptions for common cases. Every builder decodes with
 * IN_SAMPLE_INT scaling and uses ARGB_8888 unless the caller passes a Config. The overloads differ
 * in caching flags, placeholder images and rounded corners. The shared defaultImage field serves
 * the shorter rounded variants as their loading and failure image.
 */
package com.velvolor.base.image;

import android.graphics.Bitmap.Config;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageOptions {

    //默认显示图片
    public static int defaultImage = 0;


    /**
     * 普通图片配置
     */
    public static DisplayImageOptions simpleOptions(boolean cacheInMemory, boolean cacheOnDisk) {
        // Only the two caching flags come from the caller; scaling, displayer and pixel format are
        // fixed.
        return new DisplayImageOptions.Builder().imageScaleType(
                ImageScaleType.IN_SAMPLE_INT).displayer(
                new SimpleBitmapDisplayer()).bitmapConfig(Config.ARGB_8888).cacheOnDisk(cacheOnDisk).cacheInMemory
                (cacheInMemory).build();
    }


    /**
     * 圆角图片
     */
    public static DisplayImageOptions roundedOptions(int roundPixels) {
        // Caches in memory and on disk. defaultImage is read at call time, so changing it affects
        // only options built afterwards.
        return roundedOptions(true, true, roundPixels, defaultImage, Config.ARGB_8888);
    }

    /**
     * 圆角图片
     */
    public static DisplayImageOptions roundedOptions(boolean cacheInMemory, boolean cacheOnDisk, int roundPixels) {
        return roundedOptions(cacheInMemory, cacheOnDisk, roundPixels, defaultImage, Config.ARGB_8888);
    }


    public static DisplayImageOptions roundedOptions(boolean cacheInMemory, boolean cacheOnDisk, int roundPixels, int
            showImageOnFail, Config config) {
        // The builder keeps the last displayer given, so the SimpleBitmapDisplayer set first is
        // replaced and the result always draws through RoundedBitmapDisplayer. One resource id
        // serves as both loading and failure image: roundPixels 8 with defaultImage gives 8-pixel
        // corners and that placeholder in both cases.
        return new Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new SimpleBitmapDisplayer())
                .showImageOnFail(showImageOnFail).showImageOnLoading(showImageOnFail).bitmapConfig(config)
                .cacheOnDisk(cacheOnDisk).cacheInMemory(cacheInMemory)
                .displayer(new RoundedBitmapDisplayer(roundPixels)).build();
    }


    /**
     * 图片config配置文件
     */
    public static DisplayImageOptions configOptions(boolean cacheInMemory, boolean cacheOnDisk, Config config) {
        // Same as simpleOptions except for the Config; RGB_565, for example, uses half the memory
        // per pixel of ARGB_8888.
        return new Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new SimpleBitmapDisplayer())
                .bitmapConfig(config).cacheOnDisk(cacheOnDisk).cacheInMemory(cacheInMemory).build();
    }

    public static DisplayImageOptions placeholderOptions(boolean cacheInMemory, boolean cacheOnDisk, int
            showImageOnFail) {
        // One resource id covers both the loading and the failure placeholder; the four-argument
        // form sets them separately.
        return new Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(
                new SimpleBitmapDisplayer()).showImageOnFail(showImageOnFail).showImageOnLoading(showImageOnFail)
                .bitmapConfig(Config.ARGB_8888).cacheOnDisk(cacheOnDisk).cacheInMemory(cacheInMemory).build();
    }

    public static DisplayImageOptions placeholderOptions(boolean cacheInMemory, boolean cacheOnDisk, int
            showImageOnFail, int showImageOnLoading) {
        return new Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(
                new SimpleBitmapDisplayer()).showImageOnFail(showImageOnFail).showImageOnLoading(showImageOnLoading)
                .bitmapConfig(Config.ARGB_8888).cacheOnDisk(cacheOnDisk).cacheInMemory(cacheInMemory).build();
    }

    public static DisplayImageOptions placeholderOptions(boolean cacheInMemory, boolean cacheOnDisk, int
            showImageOnFail, int showImageOnLoading, Config config) {
        // Most general placeholder form. The other two fix Config at ARGB_8888, and the
        // three-argument one also reuses the failure image while loading.
        return new Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(
                new SimpleBitmapDisplayer()).showImageOnFail(showImageOnFail).showImageOnLoading
                (showImageOnLoading).bitmapConfig(config).cacheOnDisk(cacheOnDisk).cacheInMemory(cacheInMemory).build();
    }
}
