/*
 * Small Android helpers. They choose a writable storage root, look up resource ids by name, format
 * counts and durations for display, check elapsed hours, test lists for emptiness and decode
 * bitmaps from assets. StoragePaths builds every app directory on the root chosen here.
 */
package com.talmetor.english.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.brinotia.base.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class CommonUtil {

    /**
     * Tries three locations in order and returns the first non-empty one. First the app-specific
     * external files directory, then a package-named folder on shared external storage if it is
     * mounted, then the internal cache directory.
     */
    public static String getStorageRoot(Context appContext) {
        String result = "";
        if (appContext.getExternalFilesDir(null) == null){
            result = "";
        }else{
            result = appContext.getExternalFilesDir(null).getPath();
        }
        if (TextUtils.isEmpty(result)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                result = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appContext.getPackageName();
            }
        }
        if (TextUtils.isEmpty(result)) {
            result = appContext.getCacheDir().getAbsolutePath();
        }
        return result;
    }

    //通过Name动态获取图片资源
    public static int getDrawableId(Context context, String name) {
        // Returns 0 when this package has no drawable of that name, as getIdentifier does.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getArrayId(Context context, String arrayName) {
        return context.getResources().getIdentifier(arrayName, "array", context.getPackageName());
    }

    /**
     * Below 10000 prints the plain digits. From 10000 up to 100000000 it truncates to whole units
     * of 万, e.g. 123456 gives 12万. Above that it uses 亿 with two decimals unless evenly divisible,
     * e.g. 150000000 gives 1.50亿 and 200000000 gives 2亿.
     */
    public static String formatNumber(long number) {
        String numberString = "" + number;
        if (number >= 10000 && number < 100000000) {
            numberString = number / 10000 + "万";
        } else if (number >= 100000000) {
            float numberFloat = 100000000;
            numberFloat = number / numberFloat;
            if (number % 100000000 != 0) {
                numberString = new DecimalFormat("#.00").format(numberFloat) + "亿";
            } else {
                numberString = number / 100000000 + "亿";
            }
        }
        Logger.debug("numberAdapt numberString=" + numberString);
        return numberString;
    }

    /**
     * Zero or less gives 00:00. Under an hour gives mm:ss, e.g. 75 gives 01:15. An hour or more
     * gives h:mm:ss with an unpadded hour, e.g. 3725 gives 1:02:05.
     */
    public static String formatSeconds(long duration) {
        String durationString = "00:00";
        if (duration <= 0) {
            durationString = "00:00";
        } else if (duration >= 3600) {
            String hour = "" + duration / 3600;
            int minute = (int) (duration % 3600) / 60;
            // Subtracting 3600 leaves the remainder mod 60 unchanged, so this equals duration %
            // 60.
            int second = (int) (duration - 3600) % 60;
            durationString =
                    hour + ":" + (minute < 10 ? "0" + minute : minute) +
                            ":" + (second < 10 ? "0" + second : second) + "";
        } else {
            int minute = (int) duration / 60;
            int second = (int) duration % 60;
            durationString = (minute < 10 ? "0" + minute : minute) + ":" +
                    (second < 10 ? "0" + second : second) + "";
        }
        return durationString;
    }


    public static boolean isTimeOut(long timeLine, int maxDelayHours) {
        long timeStamp = System.currentTimeMillis();
        Date date = new Date(timeLine);

        Date timestampNow = new Date(timeStamp);
        long timeNow = timestampNow.getTime();
        long timeLast = date.getTime();

        // Integer division truncates, so 2 h 59 min counts as 2. The result must exceed
        // maxDelayHours, so a limit of 2 returns true only after 3 full hours.
        int timeHours = (int) ((timeNow - timeLast) / 1000 / 60 / 60);
        Logger.debug("DateUtil isTimeOut timeHours=" + timeHours + " maxDelayHours=" + maxDelayHours + " timeNow=" + timeNow + " timeLast=" + timeLast);

        return timeHours > maxDelayHours;
    }

    public static boolean isListEmpty(List list) {
        if (list == null || list.size() <= 0) {
            return true;
        }
        return false;
    }

    // -----------
    // 加载assets/下面的图片
    // -----------

    public static Bitmap loadAssetBitmap(Context context, String filePath) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (inputStream == null) {
            Logger.error("getAssetImg inputStream == null filePath=" + filePath);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the image size into options. reset then rewinds the stream
            // so the second pass can decode the pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            options.inJustDecodeBounds = false;
            try {
                inputStream.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            Logger.error("getAssetImg bitmap=" + (bitmap == null ? "null" : bitmap.getWidth()));
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Returns null when the asset cannot be opened or decoding yields nothing.
        return bitmap;
    }
}
