package com.efs.sdk.base.core.util.a;

/**
 * Stand-in for Umeng's efs SDK (not served here; its classes carry these short names): a result
 * listener.
 */
public interface b<T> {
    void a(T result);
}
