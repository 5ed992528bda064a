/*
 * Generic wrapper around an API reply; only result has a getter, and code, msg and msgDetail
 * appear only in toString.
 */
package com.talmetor.english.model.response;

/**
 * 接口返回的外层：code、msg、msgDetail、result
 */
public class BaseResponseModel<T> {
    private String code;
    private String msg;
    private String msgDetail;
    private T result;

    public T getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "BaseResponseModel{code='" + code + "', msg='" + msg + "', msgDetail='" + msgDetail + "', result=" + result + '}';
    }
}
