/*
 * Holds process-wide settings as mutable static fields that any code can read or overwrite at run
 * time: a debug flag, keys and ids, contact details and page addresses. Empty fields have no value
 * until some code assigns one.
 */
package com.talmetor.english.config;

/**
 * 应用配置
 */
public class AppConfig {
    public static boolean isDebug = false;

    public static String umengAppKey = "YOUR_UMENG_APP_KEY";
    public static String appId = "YOUR_UMENG_APP_KEY";
    public static String apiKey = "";
    public static String qqNumber = "10001";
    public static String qqGroup = "kidsapp";
    public static String serviceAccount = "英语早教";
    public static String email = "service@kidsapp.example";

    public static String wxAppId = "";
    public static String wxOpenId = "";
    public static String updateUrl = "";
    public static String privacyUrl = "";
    public static String userAgreementUrl = "";
}
