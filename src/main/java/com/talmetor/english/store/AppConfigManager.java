/*
 * Lazily created singleton that holds the startup configuration and an audio info list in memory.
 * getStartResult restores the StartResult from the JSON saved under FILE_START_DATA when none is
 * held. Every assignment goes through setStartResult, which first pushes ad visibility and no-ad
 * hours into AdManager and UiConfig. The audio list is only kept in memory; nothing here saves it.
 */
package com.talmetor.english.store;

import com.brinotia.base.util.NewUserHelper;
import com.google.gson.reflect.TypeToken;
import com.talmetor.english.MyApplication;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.config.UiConfig;
import com.talmetor.english.model.response.appconfig.ExtraProperty;
import com.talmetor.english.model.response.appconfig.StartResult;
import com.talmetor.english.more.listen.model.AudioInfo;
import com.talmetor.english.server.json.GsonUtil;

import java.lang.reflect.Type;
import java.util.List;

public class AppConfigManager {
    private static AppConfigManager instance;

    private StartResult startResult;
    private List<AudioInfo> audioInfoList;

    private AppConfigManager() {
    }

    /**
     * Creates the instance on first call, inside a lock on the class, and re-checks for null
     * there.
     */
    public static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    public StartResult getStartResult() {
        if (startResult == null) {
            try {
                // If parsing throws or yields null, startResult stays null, so the next call reads
                // the preference again.
                String str = PrefKeys.getPref(MyApplication.getAppContext(), PrefKeys.FILE_START_DATA, PrefKeys.KEY_LAST_UPDATE_CONTENT, String.class, "");
                Type type = new TypeToken<StartResult>() {
                }.getType();
                setStartResult(GsonUtil.fromJson(str, type));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return startResult;
    }

    public void setStartResult(StartResult startResult) {
        // Applying before storing means ad and UI settings take effect even when the result first
        // comes from preferences.
        applyStartResult(startResult); // 使配置立即生效
        this.startResult = startResult;
    }

    public void applyStartResult(StartResult startResult) {
        if (startResult != null) {
            // For users NewUserHelper counts as old, showAd is forced true on the result object
            // itself. The stored copy therefore carries the override too.
            if (NewUserHelper.isOldUser(MyApplication.getAppContext())) {
                if (startResult != null && startResult.getAdInfo() != null) {
                    startResult.getAdInfo().setShowAd(true);
                }
            }

            // A null AdInfo leaves AdManager's earlier setting in place.
            if (startResult.getAdInfo() != null) {
                AdManager.setShowADView(startResult.getAdInfo().isShowAd());
            }

            ExtraProperty extraProperty = startResult.getExtraProperty();
            // A null extra property leaves UiConfig.noAdHours at its previous value.
            if (extraProperty != null) {
                // The value of noADHours is copied into noAdHours unchanged.
                UiConfig.noAdHours = extraProperty.noADHours;
            }
        }
    }

    public List<AudioInfo> getAudioInfos() {
        return audioInfoList;
    }

    public void setAudioInfos(List<AudioInfo> audioInfos) {
        this.audioInfoList = audioInfos;
    }
}
