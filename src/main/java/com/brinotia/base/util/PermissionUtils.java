/*
 * Wraps runtime permission checks and requests. Any device below API 23 (M) is treated as already
 * granted, because permissions are granted at install time there. hasSdCardPermission and
 * canWriteSdCard both go through hasPermission, and requestSdCardPermission goes through
 * requestPermissions. The answer to a request arrives in the Activity's onRequestPermissionsResult
 * with the same requestCode.
 */
package com.brinotia.base.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

/**
 * 安卓6.0动态权限检测工具类
 *
 */
public class PermissionUtils {

    private static final String TAG = PermissionUtils.class.getSimpleName();

    /**
     * SD卡读写权限是否获得
     *
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasSdCardPermission(Context context) {
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            hasPermission = true;
            DebugLog.debug(TAG + " 权限：系统版本低于23，不用授权 ");
        } else {
            // Checks only WRITE_EXTERNAL_STORAGE; granting it also grants reading, since both
            // belong to the same storage permission group.
            hasPermission = hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return hasPermission;
    }

    /**
     * SD卡是否可以写入数据
     *
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canWriteSdCard(Context context) {
        boolean canWrite = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            DebugLog.debug(TAG + " 权限：系统版本低于23，不用授权 ");
            // Below M this returns true without checking whether external storage is mounted.
            return canWrite;
        } else {
            if (hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The permission alone is not enough: external storage must also be MEDIA_MOUNTED,
                // so read-only or removed storage gives false.
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    canWrite = false;
                }
            } else {
                canWrite = false;
            }
        }
        return canWrite;
    }

    /**
     * 请求SD卡读写权限
     *
     * @param act
     * @param requestCode
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestSdCardPermission(Activity act, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            DebugLog.debug(TAG + " 权限：系统版本低于23，无法处理 requestSdCardPermission ");
            return;
        }
        requestPermissions(act, requestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 当权限不够的时候弹出授权框申请权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity act, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            DebugLog.debug(TAG + " 权限：系统版本低于23，无法处理 requestSdCardPermission ");
            return;
        }
        // Returns at once; the system dialog runs asynchronously, and the result reaches the
        // Activity's callback later.
        act.requestPermissions(permissions, requestCode);
    }

    /**
     * 检查权限是否给予
     *
     * @param context    The context with which to check.
     * @param permission The permission to check.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Context context, String permission) {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            DebugLog.debug(TAG + " 权限：系统版本低于23，无法处理 hasPermission ");
            return hasPermission;
        }

        // True only when checkSelfPermission returns PERMISSION_GRANTED for this exact permission
        // string.
        hasPermission = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        return hasPermission;
    }
}
