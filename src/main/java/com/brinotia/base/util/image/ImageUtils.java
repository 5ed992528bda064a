/*
 * Bitmap and drawable helpers plus a download-and-save path. saveImageFromUrl fetches bytes with
 * downloadBytes, decodes them with BitmapFactory and hands the bitmap to saveBitmapToGallery.
 * saveBitmapToGallery writes a JPEG into the public DCIM directory and broadcasts a media-scan
 * intent so gallery apps list it. The save path returns either the file's absolute path or a
 * string starting with "error_", so callers must tell the two apart by content. The decode,
 * drawable and scale wrappers delegate directly to Android APIs and BitmapScaler.
 */
package com.brinotia.base.util.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.brinotia.base.util.DebugLog;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.base.util.bitmap.BitmapScaler;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    /**
     * get bitmap from resources
     *
     * @param context
     * @param resId
     * @return
     */
    public static Bitmap decodeResource(Context context, int resId) {
        // A resource that cannot be decoded as a bitmap gives null.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * get bitmap from file
     *
     * @param pathName
     * @return
     */
    public static Bitmap decodeFile(String pathName) {
        return BitmapFactory.decodeFile(pathName);
    }

    /**
     * get bitmap from stream
     *
     * @param is
     * @return
     */
    public static Bitmap decodeStream(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }

    /**
     * get drawable from resources
     *
     * @param context
     * @param resId
     * @return
     */
    public static Drawable getDrawableRes(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    /**
     * drawable to bitmap
     *
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The cast throws ClassCastException for any drawable that is not a BitmapDrawable, such
        // as a shape drawable.
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * bitmap to drawable
     *
     * @param bitmap
     * @return
     */
    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * scale the bitmap to new size
     *
     * @param origin
     * @param newWidth
     * @param newHeight
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        return BitmapScaler.scale(origin, newWidth, newHeight);
    }

    /**
     * read byte from local file
     *
     * @param fileName
     * @return
     * @throws java.io.IOException
     */
    public byte[] readFileBytes(String fileName) throws IOException {
        // Unlike its neighbours, this is an instance method. The file is read fully into memory in
        // 2048-byte chunks, and the stream is closed in finally even when a read throws.
        BufferedInputStream bi = new BufferedInputStream(new FileInputStream(fileName));
        ByteArrayOutputStream bo = new ByteArrayOutputStream(1024);
        byte[] temp = new byte[2048];
        int size = 0;
        try {
            while ((size = bi.read(temp)) != -1) {
                bo.write(temp, 0, size);
            }
        } finally {
            bi.close();
        }
        return bo.toByteArray();
    }

    /**
     * download network image to byte
     *
     * @param path
     * @return
     * @throws java.io.IOException
     */
    public static byte[] downloadBytes(String path) throws IOException {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod("GET");
            // Only the connect phase is limited, to 4 seconds; no read timeout is set here.
            conn.setConnectTimeout(4 * 1000);
            // getInputStream throws an IOException for HTTP error responses, and it reaches the
            // caller; disconnect still runs in the outer finally.
            InputStream inputStream = conn.getInputStream();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len = 0;
            try {
                while ((len = inputStream.read(buffer)) != -1) {
                    bo.write(buffer, 0, len);
                }
            } finally {
                inputStream.close();
            }
            // The whole response body is held in memory before it is returned.
            return bo.toByteArray();
        } finally {
            conn.disconnect();
        }
    }


    /**
     * 下载网络图片到相册并刷新
     *
     * @param context
     * @param url
     * @return
     */
    public static String saveImageFromUrl(Context context, String url) {
        byte[] data = null;

        try {
            data = downloadBytes(url);
            DebugLog.debug(" saveImageToGallery data=" + data.length);
        } catch (IOException e) {
            e.printStackTrace();
            // error_001 means the download threw.
            return "error_001";
        }
        // 图片
        Bitmap mBitmap = (data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length));
        return saveBitmapToGallery(context, mBitmap, null);
    }

    /**
     * Returns error_002 for a null bitmap, error_003 when storage is not mounted (with a toast),
     * error_005 when the file cannot be opened, error_007 when the write fails and error_009 when
     * the broadcast fails; otherwise it returns the absolute path.
     */
    public static String saveBitmapToGallery(Context context, Bitmap mBitmap, String fileName) {
        if (mBitmap == null) return "error_002";
        // 检测sd是否可用
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.show(context, "存储卡SD卡未使用");
            return "error_003";
        }
        // 获取GalleryView目录
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        // 文件名（DCIM下）
        String mFileName;
        if (TextUtils.isEmpty(fileName)) {
            // The default name is the current time in milliseconds plus .jpg; a given name is used
            // as is, so an existing file with that name is overwritten.
            mFileName = System.currentTimeMillis() + ".jpg";
        } else {
            mFileName = fileName;
        }

        // 创建存储文件
        File file = new File(appDir, mFileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Always JPEG at quality 100, whatever extension the name has, so any transparency is
            // lost.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            DebugLog.debug(" saveImageToGallery mBitmap=" + mBitmap.getWidth() + "  " + mBitmap.getHeight());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "error_005";
        } catch (IOException e) {
            e.printStackTrace();
            return "error_007";
        }

        String absPath = file.getAbsolutePath();
        try {
            DebugLog.debug(" saveImageToGallery absPath=" + absPath);
            // 通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return "error_009";
        }
        return absPath;
    }
}
