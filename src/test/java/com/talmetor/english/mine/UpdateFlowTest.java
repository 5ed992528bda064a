/*
 * Drives LaunchPresenter.requestStart with a start config that names a newer version, then checks
 * the update dialog it shows. startWith switches the config TestSupport serves and polls until
 * that dialog appears. tearDown puts back "start.json" so later tests get the normal config. One
 * test cancels a forced update. The other accepts the off-wifi warning, waits for the download and
 * compares the install intent and the file's bytes.
 */
package com.talmetor.english.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.brinotia.base.config.AppConfig;
import com.brinotia.base.view.dialog.UpdateDialogManager;
import com.talmetor.english.TestSupport;
import com.talmetor.english.presenter.LaunchPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The start config names a newer version: the update dialog, its download and its cancel. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.setUp();
        AppConfig.downloadDir = "";
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so a later test never gets an update config.
        TestSupport.setStartConfig("start.json");
    }

    private UpdateDialogManager.UpdateDialog startWith(String config) {
        TestSupport.setStartConfig(config);
        new LaunchPresenter(activity).requestStart();
        // The dialog appears only after the asynchronous start request, so the latest dialog is
        // polled for up to 10 s until it is an UpdateDialog.
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialogManager.UpdateDialog, 10000));
        return (UpdateDialogManager.UpdateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void cancellingAForcedUpdateClosesTheApp() {
        UpdateDialogManager.UpdateDialog dialog = startWith("start_update_force.json");
        assertTrue(dialog.detailText.getText().toString().contains("必须更新"));
        assertFalse(activity.isFinishing());
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
        // With the forced config, cancelling both dismisses the dialog and finishes the activity
        // that hosts it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offWifiAskFirstThenDownloadAndHandToTheInstaller() throws Exception {
        UpdateDialogManager.UpdateDialog dialog = startWith("start_update.json");
        dialog.submitButton.performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您现在不是wifi环境", shadowOf(warning).getMessage().toString());
        // The download starts only after the positive button of the off-wifi warning is pressed.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // step reaching 3 marks the download as done; it is given 15 s because the whole file has
        // to arrive.
        assertTrue(TestSupport.waitFor(() -> dialog.step == 3, 15000));
        // The installer intent is started through the application, so it is read from the
        // application's shadow, not the activity's.
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(AppConfig.downloadDir, "english_update.apk");
        // The saved apk must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/standin/content/download/english_update.apk")), Files.readAllBytes(apk.toPath()));
        // Unlike the forced case, a normal update leaves the activity open.
        assertFalse(activity.isFinishing());
    }
}
