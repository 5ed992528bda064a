/*
 * Holds the app's distribution channel, filled by AppInitializer.init from the manifest;
 * getInstance lazily creates one shared instance under a class lock.
 */
package com.velvolor.base.prefs;

/**
 * 渠道信息
 */

public class ChannelInfo {

    public String channel;

    private ChannelInfo() {
    }
    private static ChannelInfo instance;
    public static ChannelInfo getInstance() {
        if(instance == null) {
            synchronized (ChannelInfo.class) {
                if(instance == null) {
                    instance = new ChannelInfo();
                }
            }
        }
        return instance;
    }
}
