/*
 * Provides a log tag plus methods to load and destroy an express ad; both method bodies are empty,
 * so calling them has no effect.
 */
package com.talmetor.english.ad.gdt;

import android.app.Activity;
import android.view.ViewGroup;

public class NativeExpress {
    private static final String tag = "ad-manager-gdt-"+NativeExpress.class.getSimpleName();

    public void loadExpressAd(Activity activity, ViewGroup container,
                                    String appId, String codeId) {
    }

    public void destroy(){
    }
}
