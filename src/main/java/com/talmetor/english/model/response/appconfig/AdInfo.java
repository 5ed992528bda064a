/*
 * Holds one switch, showAd, which is false until set and which toString prints.
 */
package com.talmetor.english.model.response.appconfig;

public class AdInfo {
    private boolean showAd;

    public boolean isShowAd() {
        return showAd;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    @Override
    public String toString() {
        return "AdInfo{showAd=" + showAd + '}';
    }
}
