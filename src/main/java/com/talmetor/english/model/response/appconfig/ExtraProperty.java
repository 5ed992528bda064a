/*
 * Extra start-up settings from the app config response; noADHours alone starts from
 * UiConfig.DEFAULT_NO_AD_HOURS, while the rest default to 0, false and null until filled.
 */
package com.talmetor.english.model.response.appconfig;

import com.talmetor.english.config.UiConfig;

public class ExtraProperty {

    /**
     * 启动程序重新加载时间
     */
    public int startReLoadHours;

    public int noADHours = UiConfig.DEFAULT_NO_AD_HOURS;

    /**
     * 是否显示更多按钮
     */
    public boolean isShowMoreApp;

    /**
     * 限制信息
     */
    public String moreLimit;

    @Override
    public String toString() {
        return "ExtraProperty{" +
                "startReLoadHours=" + startReLoadHours +
                ", isShowMoreApp=" + isShowMoreApp +
                ", moreLimit='" + moreLimit + '\'' +
                '}';
    }
}
