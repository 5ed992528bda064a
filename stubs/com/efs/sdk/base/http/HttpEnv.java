package com.efs.sdk.base.http;

import com.efs.sdk.base.core.util.a.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng's efs SDK (not served here): the global HTTP listeners.
 */
public class HttpEnv {
    private static final HttpEnv INSTANCE = new HttpEnv();
    private final List<b<HttpResponse>> listeners = new ArrayList<>();

    public static HttpEnv getInstance() {
        return INSTANCE;
    }

    public List<b<HttpResponse>> getHttpListenerList() {
        return listeners;
    }
}
