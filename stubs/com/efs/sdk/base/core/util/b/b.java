package com.efs.sdk.base.core.util.b;

import java.util.Map;

/**
 * Stand-in for Umeng's efs SDK (not served here): a request's settings (url, params, headers).
 */
public class b {
    public String a;
    public Map<String, String> b;
    public Map<String, String> f;
}
