/*
 * Holds one eagerly created AdSwitch whose disabled flag callers read before deciding whether to
 * request ads.
 */
package com.talmetor.english.tools;

/**
 * 全局广告开关：关闭时不请求任何广告
 */
public class AdSwitch {
    private static final AdSwitch INSTANCE = new AdSwitch();
    private boolean disabled;

    public static AdSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
