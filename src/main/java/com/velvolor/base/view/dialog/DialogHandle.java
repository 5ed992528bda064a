package com.velvolor.base.view.dialog;

import android.content.DialogInterface;

public class DialogHandle {
    public String tag;

    public DialogInterface dialog;

    public DialogHandle() {
    }

    public DialogHandle(DialogInterface dialog) {
        this.dialog = dialog;
    }
}
