package com.velvolor.base.callback;

/**
 * 业务的回调参数，错误码，错误信息，数据
 */
public interface DataCallback<T> {
    void onSuccess(T response);

    void onError(String code, String msg);
}
