/*
 * Handles a submit click by working out whether the check box counts as ticked and passing that
 * with a fresh DialogHandle to onConfirm. It then dismisses the dialog when dismissOnClick is set.
 * create takes the dialog before the listener.
 */
package com.velvolor.base.view.dialog;

import android.view.View;

final class TipSubmitClickListener implements View.OnClickListener {
    private final TipAlertDialog.TipDialogView dialog;
    private final TipAlertDialog.TipDialogListener listener;
    private final boolean dismissOnClick;

    private TipSubmitClickListener(TipAlertDialog.TipDialogView dialog, TipAlertDialog.TipDialogListener listener, boolean dismissOnClick) {
        this.dialog = dialog;
        this.listener = listener;
        this.dismissOnClick = dismissOnClick;
    }

    public static View.OnClickListener create(TipAlertDialog.TipDialogView dialog, TipAlertDialog.TipDialogListener listener, boolean dismissOnClick) {
        return new TipSubmitClickListener(dialog, listener, dismissOnClick);
    }

    @Override
    public void onClick(View v) {
        // The result is true only when the box is both shown and ticked; a hidden box gives false
        // whatever its checked state.
        boolean isPassed = dialog.checkAgain.getVisibility() == View.VISIBLE && dialog.checkAgain.isChecked();
        listener.onConfirm(new DialogHandle(dialog), isPassed);
        if (dismissOnClick) {
            dialog.dismiss();
        }
    }
}
