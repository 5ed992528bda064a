package com.velvolor.base.callback;

import com.velvolor.base.view.dialog.DialogHandle;

/**
 * 通用dialog的回调参数
 */
public interface DialogCallback {
    void onConfirm(DialogHandle handle);

    void onCancel(DialogHandle handle);
}
