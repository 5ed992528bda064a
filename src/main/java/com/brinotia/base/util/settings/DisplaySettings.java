/*
 * Keeps the night-mode flag in the SpHelper file named by nightModeFile and reads the text style
 * through the SpHelper overload that takes no file name.
 */
package com.brinotia.base.util.settings;

import android.content.Context;

import com.brinotia.base.prefs.SpHelper;

/**
 * 显示设置：夜间模式、字体样式
 */
public class DisplaySettings {

    /** 夜间模式存放的文件，各界面和对话框从这个文件读取 key_is_night */
    public static String nightModeFile = "shared_deffile_name";

    public static boolean isNightMode(Context context) {
        return SpHelper.get(context, nightModeFile, SpHelper.nightModeKey, Boolean.class, false);
    }

    public static void toggleNightMode(Context context) {
        // Flips the stored value by reading it first; an absent key reads as false, so the first
        // toggle stores true.
        SpHelper.put(context, nightModeFile, SpHelper.nightModeKey, !isNightMode(context));
    }

    public static int getTextStyle(Context context) {
        return SpHelper.get(context, SpHelper.textStyleKey, Integer.class, 0);
    }
}
