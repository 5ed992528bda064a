/*
 * Builds a request task in fluent style: the constructor stores the URL in the shared b instance
 * a, chained a(...) calls fill in its parameter map and extra key/value entries and collect
 * per-request listeners, and a() finally hands a to a new c.
 */
package com.efs.sdk.base.core.util.b;

import android.support.annotation.NonNull;

import com.efs.sdk.base.http.AbsHttpListener;
import com.efs.sdk.base.http.HttpEnv;
import com.efs.sdk.base.http.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class d {
    public b a = new b();
    private List<com.efs.sdk.base.core.util.a.b<HttpResponse>> b;

    public d(@NonNull String url) {
        this.a.a = url;
    }

    public final d a(@NonNull Map<String, String> params) {
        this.a.b = params;
        return this;
    }

    /**
     * The entry map is created lazily with capacity 5, and a repeated key overwrites the earlier
     * value.
     */
    public final d a(String key, String value) {
        if (this.a.f == null) {
            this.a.f = new HashMap<>(5);
        }
        this.a.f.put(key, value);
        return this;
    }

    public final d a(@NonNull AbsHttpListener listener) {
        if (this.b == null) {
            this.b = new ArrayList<>(5);
        }
        this.b.add(listener);
        return this;
    }

    /**
     * Per-request listeners are attached before the global list from HttpEnv, and a null or empty
     * list is skipped.
     */
    public final c a() {
        b config = this.a;
        c task = new c(config);
        if (this.b != null && this.b.size() > 0) {
            task.a(this.b);
        }
        List<com.efs.sdk.base.core.util.a.b<HttpResponse>> httpListenerList = HttpEnv.getInstance().getHttpListenerList();
        if (httpListenerList != null && httpListenerList.size() > 0) {
            task.a(httpListenerList);
        }
        return task;
    }
}
