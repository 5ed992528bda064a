/*
 * Lazily reads the channel from the manifest's UMENG_CHANNEL meta-data and caches it in a static
 * field. A missing value is reported once and then cached as an empty string, so neither the
 * lookup nor the report repeats. The lookup uses AppInit.appContext, so AppInit.init must have run
 * first.
 */
package com.brinotia.base.prefs;

import com.brinotia.base.AppInit;
import com.brinotia.base.util.ErrorReporter;
import com.brinotia.base.util.ManifestUtil;

public class ChannelHolder {

    private static String channel;
    private static ChannelHolder instance;
    private ChannelHolder() {
    }
    public boolean enabled = false;

    public static ChannelHolder getInstance() {
        if (instance == null) {
            synchronized (ChannelHolder.class) {
                if (instance == null) {
                    instance = new ChannelHolder();
                }
            }
        }
        return instance;
    }

    public static String getChannel() {
        if (channel == null) {
            channel = ManifestUtil.getMetaData(AppInit.appContext, "UMENG_CHANNEL");
            if (channel == null) {
                ErrorReporter.report("渠道异常", "channel == null");
                channel = "";
            }
        }
        return channel;
    }
}
