/*
 * Reports that an app update finished, or was cancelled with a force-exit flag.
 */
package com.brinotia.base.listener;

/**
 * 应用是否更新完成，是否是强制退出
 */
public interface UpdateListener {
    void updateOver();
    void updateCancel(boolean isForceExit);
}
