/*
 * Process-wide settings kept in mutable static fields, which the app assigns at startup and the
 * base library reads. For example, MusicPlayer.play refuses to start and only logs when
 * bgMusicPath is empty.
 */
package com.brinotia.base.config;

/**
 * 基础库配置，由应用在启动时写入
 */
public class AppConfig {
    /**
     * Paths default to empty and nothing here checks them, so readers see whatever startup
     * assigned.
     */
    public static String downloadPath = "";
    public static String downloadDir = "";
    public static String cacheDir = "";
    public static String bgMusicPath = "";
    public static String currentPlayUrl = "";
    public static String fontPath = "";
    public static String loadingIndicatorType = "BallSpinFadeLoaderIndicator";
    public static int newUserDays = 3;

    public static String marketUrl = "";
    public static String qqNumber = "";
    public static String qqGroup = "";
    public static String apiKey = "";

    public static String DOWNLOAD_URL = "http://www.kidsapp.example/download/english.html";
    public static String APP_URL = "http://www.kidsapp.example/download/english.html";
    public static String DEFAULT_SHARE_URL = "http://www.kidsapp.example/download/english.html";
    public static String KEY_SEED = "";
}
