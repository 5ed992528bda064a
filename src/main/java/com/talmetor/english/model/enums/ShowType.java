/*
 * Two display types, each carrying a fixed lowercase string returned by getType.
 */
package com.talmetor.english.model.enums;

public enum ShowType {
    APPEXIST("appexist"),
    SETTING("setting");

    ShowType(String type) {
        this.type = type;
    }

    private String type;

    public String getType() {
        return type;
    }
}
