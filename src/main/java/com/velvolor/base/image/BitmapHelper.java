/*
 * Static helpers that decode bitmaps from a resource id, a file path or a stream through
 * BitmapFactory, convert between Bitmap and BitmapDrawable, and hand scaling to BitmapCompressor;
 * no state is kept between calls.
 */
package com.velvolor.base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.velvolor.base.imageprocess.BitmapCompressor;

import java.io.InputStream;

public class BitmapHelper {

    /**
     * 根据resource加载bitmap
     */
    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * 根据文件路径加载bitmap
     */
    public static Bitmap decodeFile(String url) {
        // url is read as a local file path; BitmapFactory returns null when the file is missing or
        // cannot be decoded.
        return BitmapFactory.decodeFile(url);
    }

    /**
     * 将InputStream流转换成bitmap
     */
    public static Bitmap decodeStream(InputStream inputStream) {
        return BitmapFactory.decodeStream(inputStream);
    }

    /**
     * 根据resource加载drawable
     */
    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    /**
     * 将drawable转换成bitmap
     */
    public static Bitmap toBitmap(Drawable drawable) {
        // Only a BitmapDrawable is accepted; any other Drawable type throws ClassCastException on
        // this cast.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * 将bitmap转换成drawable
     */
    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * 将图片高宽缩放
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return BitmapCompressor.scaleToSize(bitmap, width, height);
    }
}
