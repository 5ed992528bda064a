/*
 * Request result callback: success gets typed data, failure gets a code and message.
 */
package com.brinotia.base.callback;

/**
 * 业务的回调参数，错误码，错误信息，数据
 */
public interface HttpCallback<T> {
    void onSuccess(T response);

    void onFailed(String code, String msg);
}
