/*
 * Plain bean holding an app's name, package name, selection flag and uid, filled through setters;
 * only the package name has a getter.
 */
package com.brinotia.base.model;

public class AppInfo {
    private String appName;
    private String packageName;
    private boolean selected;
    private int uid;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
