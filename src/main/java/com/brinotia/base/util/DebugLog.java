/*
 * Static logging front end. The level-named helpers turn a null message into the text "null" and
 * pass a tag, the message and a one-letter type to log(). log() picks an android.util.Log method
 * from that type and the shared level field, and appends the line to a per-day file under logDir
 * when saveToFile is on. The Class variants build the tag from TAG plus the class name.
 * deleteOldLogs removes the daily file dated keepDays before today, using getExpiredDate and the
 * same file naming as writeLogFile.
 */
package com.brinotia.base.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DebugLog {
    /**
     * 打印相关
     */
    public static String TAG = "BaseProject";
    /**
     * Master switch checked first in log(); when false, nothing reaches Logcat or the file.
     */
    public static boolean enabled = true;
    private static Boolean saveToFile = false;
    /**
     * Lowest accepted type; log() compares each message type against it, and 'v' lets every type
     * through.
     */
    private static char level = 'v'; // v 最低  根据程序需要更改 release 状态 v
    /**
     * Built once when the class loads, from the external storage path plus /advertool/log/.
     */
    private static String logDir = Environment.getExternalStorageDirectory().getPath() + "/advertool/log/";
    /**
     * Age in days of the one daily file that deleteOldLogs removes.
     */
    private static int keepDays = 30;
    private static String logFileName = "storelog.txt";
    static SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH24:mm:ss");
    private static SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 警告信息
     *
     * @param msg
     */
    public static void warn(String msg) {
        String str = (msg != null) ? msg.toString() : "null";
        log(TAG, str, 'w');
    }

    public static void warn(String tag, Object msg) {
        String str = (msg != null) ? msg.toString() : "null";
        log(tag, str, 'w');
    }

    /**
     * 错误信息
     *
     * @param msg
     */
    public static void error(String msg) {
        String str = msg != null ? msg.toString() : "null";
        log(TAG, str, 'e');
    }

    public static void error(String tag, Object msg) {
        String str = msg != null ? msg.toString() : "null";
        log(tag, str, 'e');
    }

    /**
     * 调试信息
     *
     * @param msg
     */
    public static void debug(String msg) {
        String str = (msg != null) ? msg.toString() : "null";
        log(TAG, str, 'd');
    }

    public static void debug(String tag, Object msg) {
        String str = (msg != null) ? msg.toString() : "null";
        log(tag, str, 'd');
    }

    /**
     * 一般信息
     *
     * @param msg
     */
    public static void info(String msg) {
        String str = (msg != null) ? msg.toString() : "null";
        log(TAG, str, 'i');
    }

    public static void info(String tag, Object msg) {
        String str = (msg != null) ? msg.toString() : "null";
        log(tag, str, 'i');
    }

    /**
     * 详细
     *
     * @param msg
     */
    public static void verbose(String msg) {
        String str = (msg != null) ? msg.toString() : "null";
        log(TAG, str, 'v');
    }

    public static void verbose(String tag, Object msg) {
        String str = (msg != null) ? msg.toString() : "null";
        log(tag, str, 'v');
    }

    /**
     * With the default level 'v', each type reaches its own Log method; 'e' and any character that
     * matches no branch go to Log.e. The file line is written afterwards whichever branch ran.
     */
    public static void log(String title, String msg, char type) {
        if (enabled) {
            if ('w' == type && ('w' == level || 'v' == level || 'd' == level || 'i' == level)) {
                Log.w(title, msg);
            } else if ('d' == type && ('d' == level || 'v' == level)) {
                Log.d(title, msg);
            } else if ('i' == type && ('d' == level || 'v' == level || 'i' == level)) {
                Log.i(title, msg);
            } else if ('v' == type && 'v' == level) {
                Log.v(title, msg);
            } else {
                Log.e(title, msg);
            }

            // 是否保存在本地sdcard文件里
            if (saveToFile) {
                writeLogFile(String.valueOf(type), title, msg);
            }
        }
    }

    private static void writeLogFile(String type, String title, String msg) {
        // Line format is type, four spaces, tag, four spaces, message, newline, e.g. "w
        // BaseProject    low memory".
        StringBuilder sb = new StringBuilder(type).append("    " + title).append("    " + msg + "\n");
        // One file per day, named with the date as yyyy-MM-dd followed directly by logFileName,
        // inside logDir.
        File dirFile = new File(logDir, sdfDay.format(new Date()) + logFileName);
        FileWriter fileWriter = null;
        try {
            if (!dirFile.exists()) {
                dirFile.createNewFile();
            }
            // true opens the file in append mode, so each call adds a line instead of replacing
            // the day's file.
            fileWriter = new FileWriter(dirFile, true);
            fileWriter.write(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the handle is released even when the write throws; close
            // failures are only printed.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void deleteOldLogs() {
        Date expireDate = getExpiredDate();
        String fileName = sdfDay.format(expireDate);

        // 为了获取初时文件名
        fileName = fileName + logFileName;
        // Only the file for that exact day is looked up; with keepDays 30, that is the file named
        // for the date 30 days back.
        File logFile = new File(logDir, fileName);
        if (logFile.exists()) {
            logFile.delete();
        }
    }

    /**
     * 当天之前X天的时间
     *
     * @return
     */
    private static Date getExpiredDate() {
        Date newDate = new Date();
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(newDate);
        // The calendar is lenient by default, so a day below 1 rolls back into earlier months; day
        // 5 minus 30 gives -25, which normalises to a date in the previous month.
        rightNow.set(Calendar.DATE, rightNow.get(Calendar.DATE)
                - keepDays);
        return rightNow.getTime();
    }


    /**
     * 打印相关 类文件
     */
    public static void infoClass(Class<?> cls, String msg) {
        // The tag becomes TAG, a colon and the fully qualified class name, e.g.
        // "BaseProject:com.brinotia.base.util.StringUtils"; msg is passed as is.
        log(TAG + ":" + cls.getName(), msg, 'i');
    }

    public static void debugClass(Class<?> cls, String msg) {
        log(TAG + ":" + cls.getName(), msg, 'd');
    }

    public static void errorClass(Class<?> cls, String msg) {
        log(TAG + ":" + cls.getName(), msg, 'e');
    }

    /**
     * 详细
     *
     * @param msg
     */
    public static void verboseClass(Class<?> cls, String msg) {
        log(TAG + ":" + cls.getName(), msg, 'v');
    }

    /**
     * 警告信息
     *
     * @param msg
     */
    public static void warnClass(Class<?> cls, String msg) {
        log(TAG + ":" + cls.getName(), msg, 'w');
    }
}
