package com.brinotia.base.util.settings;

import android.content.Context;

import com.brinotia.base.prefs.SpHelper;

/**
 * 显示设置：夜间模式、字体样式
 */
public class DisplaySettings {

    public static boolean isNightMode(Context context) {
        return SpHelper.get(context, SpHelper.nightModeKey, Boolean.class, false);
    }

    public static void toggleNightMode(Context context) {
        SpHelper.put(context, SpHelper.nightModeKey, !isNightMode(context));
    }

    public static int getTextStyle(Context context) {
        return SpHelper.get(context, SpHelper.textStyleKey, Integer.class, 0);
    }
}
