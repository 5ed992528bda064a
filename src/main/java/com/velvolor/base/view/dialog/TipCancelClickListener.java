/*
 * Handles a cancel click by calling onCancel with a fresh DialogHandle around the dialog, then
 * dismisses the dialog only when dismissOnClick is set. Instances come only from create, which
 * takes the listener before the dialog.
 */
package com.velvolor.base.view.dialog;

import android.view.View;

final class TipCancelClickListener implements View.OnClickListener {
    private final TipAlertDialog.TipDialogListener listener;
    private final TipAlertDialog.TipDialogView dialog;
    private final boolean dismissOnClick;

    private TipCancelClickListener(TipAlertDialog.TipDialogListener listener, TipAlertDialog.TipDialogView dialog, boolean dismissOnClick) {
        this.listener = listener;
        this.dialog = dialog;
        this.dismissOnClick = dismissOnClick;
    }

    public static View.OnClickListener create(TipAlertDialog.TipDialogListener listener, TipAlertDialog.TipDialogView dialog, boolean dismissOnClick) {
        return new TipCancelClickListener(listener, dialog, dismissOnClick);
    }

    @Override
    public void onClick(View v) {
        // The listener is called before dismissal and must be non-null, which buildAlertDialog
        // ensures.
        listener.onCancel(new DialogHandle(dialog));
        if (dismissOnClick) {
            dialog.dismiss();
        }
    }
}
