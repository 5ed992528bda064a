package com.xsj.crasheye;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Crasheye crash reporter (not served here): logs its start only.
 */
public class Crasheye {
    public static void init(Context context, String appKey) {
        Log.d("Crasheye", "init " + appKey);
    }
}
