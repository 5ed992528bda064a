package com.talmetor.english.more.fourpaint.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinotia.base.util.image.ImageUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picture from a stream at a given size.
 */
public class BitmapUtil {

    /**
     * Decodes the stream, closes it and scales the picture to width x height. A null stream or an
     * undecodable picture gives null.
     */
    public static Bitmap readBitmap(InputStream is, int width, int height) {
        if (is == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap == null ? null : ImageUtils.scaleBitmap(bitmap, width, height);
    }
}
