package com.brinotia.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.brinotia.base.config.AppConfig;
import com.brinotia.base.prefs.SpHelper;

public class NewUserHelper {

    // 判断新旧用户
    public static boolean isOldUser(Context context) {
        // The first call stores the current time and returns false. Later calls return
        // TimeUtils.isDaysPassed(storedTime, AppConfig.newUserDays). An unparsable stored value is
        // replaced with the current time, and the call returns false.
        String newUserTime = SpHelper.get(context, "key_newuser_time", String.class, "");
        boolean isOld = false;
        if (TextUtils.isEmpty(newUserTime)) {
            // 新用户
            SpHelper.put(context, "key_newuser_time", System.currentTimeMillis() + "");
        } else {
            // 有数据，分析离第一次安装app的时间
            try {
                long time = Long.parseLong(newUserTime);
                int newUserDay = AppConfig.newUserDays;
                isOld = TimeUtils.isDaysPassed(time, newUserDay);
                DebugLog.debug(DebugLog.TAG + " isOldUser =" + isOld + " time=" + time + " " + newUserDay);
            } catch (Exception e) {
                e.printStackTrace();
                // 类型错误，使用新的覆盖
                SpHelper.put(context, "key_newuser_time", System.currentTimeMillis() + "");
            }
        }
        return isOld;
    }
}
