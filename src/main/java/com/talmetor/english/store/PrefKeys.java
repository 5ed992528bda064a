/*
 * Central list of preference key and file names, plus thin wrappers over SpHelper. Calls without a
 * file name use shared_deffile_name. The overloads taking prefName address another file, such as
 * FILE_START_DATA, where the startup config is saved. The typed getters take no Context because
 * they read through MyApplication.getAppContext, so they work only after the application's
 * onCreate has set it.
 */
package com.talmetor.english.store;

import android.content.Context;

import com.brinotia.base.prefs.SpHelper;
import com.talmetor.english.MyApplication;

public class PrefKeys {
    /**
     * A file name, not a key: pass it as prefName, together with KEY_LAST_UPDATE_CONTENT as the
     * key.
     */
    public static final String FILE_START_DATA = "file_startdata";
    public static final String KEY_LAST_UPDATE_TIME = "key_last_getupdate_time";
    public static final String KEY_LAST_UPDATE_CONTENT = "key_last_getupdate_content";
    public static final String KEY_AD_PROPERTY = "key_ad_property";
    public static final String KEY_FEED_AD_TIME = "key_feed_ad_time";
    public static final String KEY_IS_RECOMMENDED = "key_is_recommended";

    public static final String KEY_CSJ_APP_ID = "key_csj_app_id";
    public static final String KEY_CSJ_SPLASH_POS_ID = "key_csj_splash_pos_id";
    public static final String KEY_CSJ_REWARD_VIDEO_POS_ID = "key_csj_reward_video_pos_id";
    public static final String KEY_CSJ_BANNER_EXPRESS_POS_ID = "key_csj_banner_express_pos_id";
    public static final String KEY_CSJ_FEED_AD_POS_ID = "key_csj_feed_ad_pos_id";


    /**
     * Read by MyApplication as a Long with default 0, where 0 means no first-use time has been
     * stored.
     */
    public static final String KEY_FIRSTUSE_TIME = "key_firstuse_time";
    public static final String KEY_IS_NIGHT = "key_is_night";
    public static final String KEY_IS_CONTROL_CHANGE_CLICK_SHOW = "key_is_control_change_click_show";// clicked control list  item show
    public static final String KEY_UNIT_CLICK_POSITION_PREFIX = "key_unit_click_position_";
    public static final String KEY_YIN_BIAO_VERSION = "key_yin_biao_version";
    public static final String KEY_SRT_SHOW = "key_srt_show";// 是否显示SRT字幕功能
    public static final String KEY_IS_CARD_AUTOPLAY = "key_is_card_autoplay";// 卡片是否自动播放
    public static final String KEY_IS_CARD_SHOWCN = "key_is_card_showcn";// 卡片中英文是否同时显示
    public static final String MAIN_PRE_CARD_INDEX = "main_pre_card_index";// 上一次卡片Fragment的Index
    public static final String MAIN_PRE_HUIBEN_INDEX = "main_pre_huiben_index";// 上一次绘本Fragment的Index
    public static final String MAIN_PRE_SCENE_INDEX = "main_pre_scene_index";// 上一次情景Fragment的Index
    public static final String KEY_PRESHOW_PERMISSION_TIME = "key_preshow_permission_time";// 预展示权限请求的时间
    public static final String KEY_PRESHOW_PRIVACYDIA_TIME = "key_preshow_privacydia_time";// 请求展示隐私弹框的时间

    /**
     * Used by the two-argument wrappers and every typed getter below.
     */
    private static final String DEFAULT_PREFS_NAME = "shared_deffile_name";


    public static <T> void putPref(Context context, String key, T value) {
        SpHelper.put(context, DEFAULT_PREFS_NAME, key, value);
    }

    /**
     * cls tells SpHelper which type to read; defautValue is what the caller gets back when
     * SpHelper supplies the default.
     */
    public static <T> T getPref(Context context, String key, Class cls, T defautValue) {
        return SpHelper.get(context, DEFAULT_PREFS_NAME, key, cls, defautValue);
    }
    // 使用自定义的文件名
    public static <T> void putPref(Context context, String prefName, String key, T value) {
        SpHelper.put(context, prefName, key, value);
    }

    public static <T> T getPref(Context context, String prefName, String key, Class cls, T defautValue) {
        return SpHelper.get(context, prefName, key, cls, defautValue);
    }


    /**
     * Always reads a Boolean from the default file, whatever T is, so the default should be a
     * Boolean. The same rule holds for Integer in getIntPref and String in getStringPref.
     */
    public static <T> T getBooleanPref(String key, T defautValue) {
        return SpHelper.get(MyApplication.getAppContext(), DEFAULT_PREFS_NAME, key, Boolean.class, defautValue);
    }

    public static <T> T getIntPref(String key, T defautValue) {
        return SpHelper.get(MyApplication.getAppContext(), DEFAULT_PREFS_NAME, key, Integer.class, defautValue);
    }

    public static <T> T getStringPref(String key, T defautValue) {
        return SpHelper.get(MyApplication.getAppContext(), DEFAULT_PREFS_NAME, key, String.class, defautValue);
    }
}
