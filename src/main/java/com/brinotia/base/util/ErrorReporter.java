/*
 * Logs an error title and detail through Logger and, only when AppInit.appContext is set, also
 * sends them joined by a newline to MobclickAgent.reportError; getStackTraceString turns a
 * throwable into its stack-trace text.
 */
package com.brinotia.base.util;

import android.util.Log;

import com.brinotia.base.AppInit;
import com.umeng.analytics.MobclickAgent;

/**
 * 错误上报：写日志，并通过统计 SDK 上报
 */
public class ErrorReporter {

    public static void report(String title, String detail) {
        Logger.error("ErrorReporter", title + ": " + detail);
        if (AppInit.appContext != null) {
            MobclickAgent.reportError(AppInit.appContext, title + "\n" + detail);
        }
    }

    public static String getStackTraceString(Throwable e) {
        return Log.getStackTraceString(e);
    }
}
