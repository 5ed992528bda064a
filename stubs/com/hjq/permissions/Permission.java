package com.hjq.permissions;

import android.Manifest;

/**
 * Stand-in for XXPermissions (not served here): the permission names the app asks for.
 */
public final class Permission {
    public static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
}
