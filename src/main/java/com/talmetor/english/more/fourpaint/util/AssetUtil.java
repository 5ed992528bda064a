/*
 * Reads files packaged in the app's assets, either as whole text, as an open stream or as a
 * decoded bitmap. Each method catches I/O failures itself and signals them by returning null
 * instead of throwing.
 */
package com.talmetor.english.more.fourpaint.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinotia.base.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetUtil {

    /**
     * Copies the asset in 1 KB chunks into memory and decodes the bytes with the platform default
     * charset. It returns null when the asset can't be opened; if a read fails partway, the bytes
     * read so far are still turned into text.
     */
    public static String readAssetText(Context context, String filename) {
        String text = null;
        AssetManager am = context.getResources().getAssets();

        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            is = am.open(filename);
            os = new ByteArrayOutputStream();
            int length;
            byte[] buffer = new byte[1024];
            while ((length = is.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            Logger.error(e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // os is created only after open succeeds, so null here means nothing was opened.
        if (os != null) {
            text = new String(os.toByteArray());
        }
        return text;
    }

    /**
     * @param filePath 路径要从assets文件夹开始算起,如:/文件夹/文件;
     */
    public static InputStream openAssetStream(Context context, String filePath) {
        // Returns null when the path can't be opened; otherwise the caller receives an open stream
        // and is responsible for closing it.
        InputStream is = null;
        try {
            is = context.getAssets().open(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * 加载Assets文件夹内的图片;
     *
     * @param filePath 路径要从assets文件夹开始算起,如:/文件夹/文件;
     */
    public static Bitmap loadAssetBitmap(Context context, String filePath) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (is == null) {
            Logger.error("getAssetImg inputStream == null filePath=" + filePath);
        } else {
            // Two decodes run over one stream. The first, with inJustDecodeBounds, fills only the
            // size fields of options; reset then rewinds the stream so the second pass decodes the
            // full image with the same options.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            options.inJustDecodeBounds = false;
            try {
                is.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bitmap = BitmapFactory.decodeStream(is, null, options);
            // Logs the decoded width, or "null" when decoding failed, at error level.
            Logger.error("getAssetImg bitmap=" + (bitmap == null ? "null" : bitmap.getWidth()));
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
