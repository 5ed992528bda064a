/*
 * Handles the confirm button of the mobile-data warning built in UpdateManager.showWifiDialog. It
 * puts the update dialog into its preparing step and starts the download, repeating what the Wi-Fi
 * path in UpdateManager does directly.
 */
package com.velvolor.base.update;

import android.content.DialogInterface;

import com.velvolor.base.R;
import com.velvolor.base.view.dialog.UpdateDialog;

final class PositiveClickListener implements DialogInterface.OnClickListener {

    private final UpdateManager manager;
    /**
     * The update dialog, which is not the DialogInterface passed to onClick; that one is the
     * warning dialog.
     */
    private final UpdateDialog.UpdateDialogView dialog;

    private PositiveClickListener(UpdateManager manager, UpdateDialog.UpdateDialogView dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(UpdateManager manager, UpdateDialog.UpdateDialogView dialog) {
        return new PositiveClickListener(manager, dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 准备下载
        this.dialog.setStep(1);
        this.dialog.setDetail(manager.getString(R.string.pubstr_download_ready));
        manager.startDownload(this.dialog);
    }
}
