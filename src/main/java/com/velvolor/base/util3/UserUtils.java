/*
 * Decides whether the current user is old from a first-seen millisecond timestamp stored through
 * SpHelper under key_newuser_time. A user counts as old once DateUtils.isTimeOut says that time is
 * past Constants.NEW_USER_TIME.
 */
package com.velvolor.base.util3;

import android.content.Context;
import android.text.TextUtils;

import com.velvolor.base.config.Constants;
import com.velvolor.base.prefs.SpHelper;
import com.velvolor.base.util.DateUtils;
import com.velvolor.base.util.Logger;

public class UserUtils {

    /**
     * 是否是老用户
     */
    public static boolean isOldUser(Context context) {
        String oldValue = SpHelper.get(context, "key_newuser_time", String.class, "");
        boolean isOldUser = false;
        // The first call only records the current time and returns false, so a fresh user stays
        // new until the timeout passes.
        if (TextUtils.isEmpty(oldValue)) {
            oldValue = "" + System.currentTimeMillis();
            SpHelper.put(context, "key_newuser_time", oldValue);
        } else {
            try {
                long oldTime = Long.parseLong(oldValue);
                int newUserTime = Constants.NEW_USER_TIME;
                isOldUser = DateUtils.isTimeOut(oldTime, newUserTime);
                Logger.debug(Logger.defaultTag + " isOldUser =" + isOldUser + " time=" + oldTime + " " + newUserTime);
            } catch (Exception e) {
                e.printStackTrace();
                // An unparsable stored value is replaced with the current time, which restarts the
                // new-user period, and the method returns false.
                SpHelper.put(context, "key_newuser_time", "" + System.currentTimeMillis());
            }
        }
        return isOldUser;
    }


}
