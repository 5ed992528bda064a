/*
 * Shrinks bitmaps by pixel size and by JPEG quality, and rotates them by EXIF orientation.
 * compressByQualityAndSize chains scaleToMaxSize, only when a limit is exceeded, with
 * compressByQuality. compressByQuality and rotateByExif recycle their input when they produce a
 * new bitmap, so callers must keep only the returned reference. scale and scaleToMaxSize leave
 * their input for the caller to recycle.
 */
package com.brinotia.base.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.brinotia.base.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片压缩辅助
 */
public class BitmapScaler {

    private static final String TAG = BitmapScaler.class.getSimpleName();

    /**
     * 质量压缩和尺寸压缩配合使用, 先压缩尺寸, 再压缩质量
     *
     * @param maxWidth   最大宽度
     * @param maxHeight  最大高度
     * @param maxSizeInK 最大文件大小，KB
     */
    public static Bitmap compressByQualityAndSize(Bitmap bitmap, int maxWidth, int maxHeight, int maxSizeInK) {
        // A null bitmap or any limit of zero or less returns the input untouched.
        if (bitmap == null || maxHeight <= 0 || maxWidth <= 0 || maxSizeInK <= 0) {
            return bitmap;
        }

        int outputWidth = bitmap.getWidth();
        int outputHeight = bitmap.getHeight();

        Logger.debug(TAG + " compressByQaAndSize befor width=" + outputWidth
                + " height=" + outputHeight + " MaxSize=" + maxSizeInK);

        // Scaling runs only when a side exceeds its limit, and the bitmap from before scaling is
        // not recycled here. The quality step runs in either case.
        if (outputWidth > maxWidth || outputHeight > maxHeight) {
            bitmap = scaleToMaxSize(bitmap, maxWidth, maxHeight);
        }
        bitmap = compressByQuality(bitmap, maxSizeInK);
        Logger.debug(TAG + " compressByQaAndSize after width=" + bitmap.getWidth()
                + " height=" + bitmap.getHeight());
        return bitmap;
    }

    /**
     * 将图片缩放至指定的大小
     */
    public static Bitmap scale(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            return bitmap;
        }
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // Width and height get independent factors, so the aspect ratio can change: 400x200 to
        // 100x100 scales by 0.25 and 0.5.
        matrix.postScale(newWidth / (float) oldWidth, newHeight / (float) oldHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);

        Logger.debug(TAG + " scaleToSize oldWidth=" + oldWidth + " oldHeight=" + oldHeight);
        Logger.debug(TAG + " scaleToSize afterWidth=" + bitmap.getWidth()
                + " afterHeight=" + bitmap.getHeight());
        return bitmap;
    }


    /**
     * 将图片按等比缩放至指定范围
     */
    public static Bitmap scaleToMaxSize(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return bitmap;
        }
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();

        Matrix matrix = new Matrix();
        float ratio;
        float ratioWidth = maxWidth / (float) oldWidth;
        float ratioHeight = maxHeight / (float) oldHeight;
        // The smaller ratio makes both sides fit: 4000x3000 into 1280x1280 gives 0.32 and about
        // 0.427, so 0.32 and 1280x960. If both sides are already within bounds, the ratio is above
        // 1 and the bitmap is enlarged.
        ratio = ratioWidth > ratioHeight ? ratioHeight : ratioWidth;
        matrix.postScale(ratio, ratio);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);

        Logger.debug(TAG + " compressByOneMaxSize oldWidth=" + oldWidth + " oldHeight=" + oldHeight);
        Logger.debug(TAG + " compressByOneMaxSize afterWidth=" + bitmap.getWidth()
                + " afterHeight=" + bitmap.getHeight());
        return bitmap;
    }

    /**
     * 压缩图片
     * 按原始大小压缩，通过设置压缩比例（质量），取值范围：0-100，比例越小质量越差
     *
     * @param maxSizeInK 压缩至的最大图片尺寸, KB
     */
    public static Bitmap compressByQuality(Bitmap bitmap, int maxSizeInK) {
        if (bitmap == null) {
            Logger.debug(TAG + " compressByQuality bitmap == null ");
            return bitmap;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The size is measured by a quality-100 JPEG encode held in memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        double currentSize = baos.toByteArray().length;

        Logger.debug(TAG + " compressByQuality compress befor size："
                + (currentSize / 1024) + "KB maxsize is " + maxSizeInK);


        boolean compressed = false;

        if (currentSize / 1024 > maxSizeInK) {
            // Quality is cut in proportion to the size overshoot in one pass: 500 KB with a 200 KB
            // limit gives 0.4 and quality 40. The result is not checked against maxSizeInK again.
            double ratio = maxSizeInK / (currentSize / 1024.0);
            int quality = (int) (100 * ratio);

            Logger.debug(TAG + " compressByQuality quality==" + quality + " " + 100 * ratio);

            // Large overshoots round down to 0, so quality is raised to 1; 20000 KB against a 100
            // KB limit gives 0.5, which truncates to 0.
            if (quality < 1) {
                quality = 1;
            }
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            compressed = true;
        }
        Logger.debug(TAG + " compressByQuality compress end size："
                + (baos.toByteArray().length / 1024) + " KB");

        if (compressed) {
            // The new bitmap is decoded from the reduced JPEG bytes before the input is recycled.
            // When no compression was needed, the input comes back as is and is not re-encoded.
            Bitmap result = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
            recycleBitmap(bitmap);
            return result;
        } else {
            return bitmap;
        }
    }


    /**
     * 回收Bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            // System.gc is only a hint to the runtime.
            System.gc();
        }
    }

    /**
     * 根据 图片的EXIF信息来 旋转图片
     */
    public static Bitmap rotateByExif(String filePath, Bitmap bitmap) {
        try {
            // An unreadable file throws IOException, which the catch turns into returning the
            // bitmap unrotated.
            ExifInterface ei = new ExifInterface(filePath);
            if (ei != null) {
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                int degree = 0;
                // Only the three plain rotations are handled. Mirrored, transposed or missing
                // orientations map to 0 and leave the bitmap as is.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                        degree = 0;
                        break;
                }
                if (degree != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    // For 90 and 270 degrees the width and height swap. The input is then recycled
                    // and the rotated copy returned in its place.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    recycleBitmap(bitmap);
                    bitmap = rotatedBitmap;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
