/*
 * Dialog button callback; each method receives the dialog's DialogHolder.
 */
package com.brinotia.base.listener;

import com.brinotia.base.view.dialog.DialogHolder;

/**
 * 通用dialog的回调参数
 */
public interface ButtonListener {
    void onConfirm(DialogHolder handle);

    void onCancel(DialogHolder handle);
}
