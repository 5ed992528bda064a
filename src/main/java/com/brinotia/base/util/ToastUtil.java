/*
 * Shows short or long toasts; every overload funnels into the three-argument show, which does
 * nothing for a null context or a null or empty message.
 */
package com.brinotia.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is passed on instead of the given one, so an activity context is
        // never handed to the toast.
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }
}
