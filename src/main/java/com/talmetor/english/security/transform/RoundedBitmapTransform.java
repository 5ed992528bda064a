/*
 * A Glide BitmapTransformation that center-crops a bitmap to the requested size and then redraws
 * it with rounded corners. transform runs the crop. roundBitmap paints the cropped pixels through
 * a BitmapShader into a same-sized ARGB_8888 bitmap. updateDiskCacheKey mixes the radius into the
 * cache key.
 */
package com.talmetor.english.security.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class RoundedBitmapTransform extends BitmapTransformation {

    /**
     * Corner radius in px used by this instance.
     */
    private final float radius;

    public RoundedBitmapTransform() {
        this(4);
    }

    public RoundedBitmapTransform(int radius) {
        // Scales dp to px by screen density, so the default 4 on a density of 2.0 gives 8 px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundBitmap(pool, source);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Hashes the class name followed by the radius, so instances with different radii get
        // separate disk cache entries.
        messageDigest.update((getClass().getName() + radius).getBytes(Charset.forName("UTF-8")));
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            // Falls back to a new bitmap when the pool returns none for this size and config.
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // The rect covers the whole bitmap and CLAMP tiling fills it, with each corner curved by
        // radius on both axes.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }
}
