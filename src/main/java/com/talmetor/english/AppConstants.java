/*
 * Compile-time build settings for the release build: debug flag, package name, build type,
 * distribution channel, and version code and name.
 */
package com.talmetor.english;

/**
 * Build parameters.
 */
public final class AppConstants {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.talmetor.english";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "yingyongbao"; // 渠道名
    public static final int VERSION_CODE = 25;
    public static final String VERSION_NAME = "3.2.1";
}
