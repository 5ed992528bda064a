/*
 * Carries a DialogInterface together with a free tag string between callers.
 */
package com.brinotia.base.view.dialog;

import android.content.DialogInterface;

public class DialogHolder {
    public String tag;

    public DialogInterface dialog;

    public DialogHolder() {
    }

    public DialogHolder(DialogInterface dialog) {
        this.dialog = dialog;
    }
}
