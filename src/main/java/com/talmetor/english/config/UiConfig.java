package com.talmetor.english.config;

/**
 * 界面配置
 */
public class UiConfig {
    /**
     * 新用户不展示广告的小时数（服务端 noADHours 未下发时）
     */
    public static final int DEFAULT_NO_AD_HOURS = 24;

    /**
     * 新用户不展示广告的小时数，取自启动配置
     */
    public static int noAdHours = DEFAULT_NO_AD_HOURS;

    /**
     * 音标字体（assets 下的路径）
     */
    public static String fontPath = "fonts/phonetic.ttf";

    /**
     * 正文字号（sp）
     */
    public static int fontSize = 16;
}
