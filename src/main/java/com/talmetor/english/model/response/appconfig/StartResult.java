/*
 * Groups the three parts of the start response, ad info, extra properties and update info, each
 * reachable as a public field or through accessors.
 */
package com.talmetor.english.model.response.appconfig;

public class StartResult {

    public AdInfo adInfo;

    public ExtraProperty extraProperty;

    public UpdateInfo updateInfo;

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public ExtraProperty getExtraProperty() {
        return extraProperty;
    }

    public void setExtraProperty(ExtraProperty extraProperty) {
        this.extraProperty = extraProperty;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * Any part may be null and prints as null; non-null parts print through their own toString.
     */
    @Override
    public String toString() {
        return "UpdateResult{" +
                "adInfo=" + adInfo +
                ", extraProperty=" + extraProperty +
                ", updateInfo=" + updateInfo +
                '}';
    }
}
