package com.velvolor.base.callback;

/**
 * 应用是否更新完成，是否是强制退出
 */
public interface UpdateCallback {
    void onFinish();
    void onDismiss(boolean isForceExit);
}
