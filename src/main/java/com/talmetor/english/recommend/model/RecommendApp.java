/*
 * Holds the package name and display name of the app offered in the exit dialog.
 */
package com.talmetor.english.recommend.model;

/**
 * 退出时推荐的应用
 */
public class RecommendApp {
    public String packageName;
    public String appName;

    public RecommendApp(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }
}
