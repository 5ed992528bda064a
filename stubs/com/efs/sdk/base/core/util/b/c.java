package com.efs.sdk.base.core.util.b;

import com.efs.sdk.base.core.util.a.b;
import com.efs.sdk.base.http.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng's efs SDK (not served here): a request task that collects its listeners.
 */
public class c {
    public final com.efs.sdk.base.core.util.b.b config;
    public final List<b<HttpResponse>> listeners = new ArrayList<>();

    public c(com.efs.sdk.base.core.util.b.b config) {
        this.config = config;
    }

    public void a(List<b<HttpResponse>> list) {
        listeners.addAll(list);
    }
}
