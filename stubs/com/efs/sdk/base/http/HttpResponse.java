package com.efs.sdk.base.http;

/**
 * Stand-in for Umeng's efs SDK (not served here): an HTTP answer.
 */
public class HttpResponse {
    public int code;
    public String data;
}
