package com.talmetor.english.more.fourpaint.util;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * Reads a picture from a stream at a given size (the same job as BitmapUtil.readBitmap).
 */
public class ImageUtil {

    public static Bitmap scaleBitmap(InputStream is, int width, int height) {
        return BitmapUtil.readBitmap(is, width, height);
    }
}
