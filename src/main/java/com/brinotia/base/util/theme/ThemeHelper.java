/*
 * Reads the stored text-size theme under key_textsize from SpHelper, falling back to 1 when unset.
 */
package com.brinotia.base.util.theme;

import android.content.Context;

import com.brinotia.base.prefs.SpHelper;

public class ThemeHelper {

    /**
     * 字号主题 0..4，默认 1（标准）
     */
    public static int getThemeMode(Context context) {
        return SpHelper.get(context, "key_textsize", Integer.class, 1);
    }
}
