/*
 * Decides whether the exit recommendation appears and what it points to. shouldShow needs the
 * start configuration's ExtraProperty with isShowMoreApp set, a moreLimit containing the
 * placement's type string, and key_is_recommended still false. getRecommendApp builds a
 * RecommendApp for this app's own package and name.
 */
package com.talmetor.english.recommend.manager;

import android.app.Activity;
import android.content.Context;

import com.talmetor.english.R;
import com.talmetor.english.model.enums.ShowType;
import com.talmetor.english.model.response.appconfig.ExtraProperty;
import com.talmetor.english.model.response.appconfig.StartResult;
import com.talmetor.english.recommend.model.RecommendApp;
import com.talmetor.english.store.AppConfigManager;
import com.talmetor.english.store.PrefKeys;

/**
 * 退出时的推荐：邀请用户去应用市场给本应用评分，评过（key_is_recommended）后不再推荐。
 * 启动配置的 isShowMoreApp 打开，且 moreLimit 含有展示位置（如 "appexist"）时才展示。
 */
public class RecommendManager {
    /**
     * Cached for the process: once built, it is returned even after key_is_recommended turns true,
     * until clearRecommend resets it.
     */
    private static RecommendApp recommendApp;

    public static RecommendApp getRecommendApp(Activity activity) {
        if (recommendApp == null && !PrefKeys.getPref(activity, PrefKeys.KEY_IS_RECOMMENDED, Boolean.class, false)) {
            recommendApp = new RecommendApp(activity.getPackageName(), activity.getString(R.string.app_name));
        }
        return recommendApp;
    }

    public static boolean shouldShow(Context context, ShowType type) {
        StartResult startResult = AppConfigManager.getInstance().getStartResult();
        ExtraProperty extra = startResult == null ? null : startResult.getExtraProperty();
        // A missing start result, a missing ExtraProperty or a null moreLimit each give false.
        return extra != null && extra.isShowMoreApp && extra.moreLimit != null
                && extra.moreLimit.contains(type.getType())
                && !PrefKeys.getPref(context, PrefKeys.KEY_IS_RECOMMENDED, Boolean.class, false);
    }

    public static void clearRecommend() {
        recommendApp = null;
    }
}
