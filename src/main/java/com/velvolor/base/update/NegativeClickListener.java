/*
 * Handles the decline button of the mobile-data warning built in UpdateManager.showWifiDialog. It
 * closes that warning and reports a non-forced dismissal through the manager's current callback,
 * which ends the update flow without downloading.
 */
package com.velvolor.base.update;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {

    private final UpdateManager manager;

    private NegativeClickListener(UpdateManager manager) {
        this.manager = manager;
    }

    public static DialogInterface.OnClickListener create(UpdateManager manager) {
        return new NegativeClickListener(manager);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        manager.notifyCallback(manager.callback, false);
    }
}
