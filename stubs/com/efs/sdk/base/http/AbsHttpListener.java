package com.efs.sdk.base.http;

import com.efs.sdk.base.core.util.a.b;

/**
 * Stand-in for Umeng's efs SDK (not served here): a listener for HTTP answers.
 */
public abstract class AbsHttpListener implements b<HttpResponse> {
}
