/*
 * Carries server update data in public fields. isUpdate depends only on url and ignores version,
 * and isForce returns force.
 */
package com.talmetor.english.model.response.appconfig;

import android.text.TextUtils;

/**
 * 版本更新信息：version 为服务端最新的 versionCode，有下载地址时才检查更新
 */
public class UpdateInfo {
    public int version;
    public boolean force;
    public String url;
    public String content;

    public boolean isUpdate() {
        // A null or empty url gives false.
        return !TextUtils.isEmpty(url);
    }

    public boolean isForce() {
        return force;
    }

    @Override
    public String toString() {
        return "UpdateInfo{version=" + version + ", force=" + force + ", url='" + url + "', content='" + content + "'}";
    }
}
