package com.talmetor.english.more.listen.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.talmetor.english.tools.BitmapBlurUtil;

/**
 * Scales a picture down to width x height and blurs it (a small blurred background).
 */
public class BitmapBlurHelper {

    public static Bitmap blur(Context context, Bitmap source, int width, int height, int radius) {
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        return BitmapBlurUtil.blur(scaled, radius, scaled != source);
    }
}
