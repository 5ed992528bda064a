/*
 * Reads one application meta-data value from the manifest through PackageManager and returns it as
 * text, or null when the context, the package, the metadata bundle or the key is missing.
 */
package com.brinotia.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestUtil {

    /**
     * 读取 AndroidManifest 中 application 的 meta-data，不存在时返回 null
     */
    public static String getMetaData(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            // Non-string values such as integers or booleans are turned into text by
            // String.valueOf, so an integer 5 comes back as "5".
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
