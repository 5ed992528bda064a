/*
 * Pairs each network state with a name string; fromTypeName scans the constants in declaration
 * order and returns the first exact, case-sensitive match, or null when nothing matches, null
 * input included.
 */
package com.velvolor.base.enums;

public enum NTEnum {
    DISCONNECT("disconnect"), WIFI("wifi"), NET2G(""), NET3G("") ,NET4G(""), UNKNOWN("unknown");
    private String typeName;

    private NTEnum(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public static NTEnum fromTypeName(String typeName) {
        for (NTEnum nte : NTEnum.values()) {
            if (nte.getTypeName().equals(typeName)) {
                return nte;
            }
        }
        return null;
    }
}
