/*
 * Holds the custom permission name string the ad SDK declares, nested in PangolinPermission.
 */
package com.talmetor.english;

/**
 * 穿山甲SDK包含的一组权限
 */
public final class Permissions {

  public static final class PangolinPermission {
    /**
     * 穿山甲PangoliSDK需要的权限信息
     */
    public static final String TT_PANGOLIN_PERMISSION = "com.talmetor.english.openadsdk.permission.TT_PANGOLIN";
  }

}
