/*
 * Records audio into a file while a non-cancelable dialog with a running animation is shown, and
 * hands that dialog to the subclass's onRecordingFinished when the user taps stop. start checks
 * the microphone permission, and then showDialog builds the dialog, starts the AudioRecorder and
 * notes the start time. A stop tap that comes less than a second after the start is postponed
 * through the handler, which later runs the same stop, cancel and callback steps as an immediate
 * stop. cancel and stop end the recording without the callback. applyTheme picks day or night
 * backgrounds and colors from the stored night-mode preference.
 */
package com.talmetor.english.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.base.util.PermissionUtils;
import com.talmetor.english.R;
import com.talmetor.english.store.PrefKeys;
import com.talmetor.english.tools.AudioRecorder;

import java.util.Calendar;

public abstract class RecordingDialog {

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this object. Message 100 is the postponed stop: it stops the recorder, cancels the dialog
     * and calls onRecordingFinished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                if (recorder != null) {
                    recorder.stop();
                }
                dialog.cancel();
                RecordingDialog.this.onRecordingFinished(dialog);
            }
        }
    };

    private Context context;
    String filePath;
    private Dialog dialog;
    private AudioRecorder recorder;
    /**
     * startTime is taken just after the recorder starts; clickTime and delayMillis hold the latest
     * stop tap and the wait chosen for it.
     */
    private long startTime, clickTime, delayMillis;

    public RecordingDialog(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    /**
     * On API 23 and up the context must be an Activity. If RECORD_AUDIO is not granted yet, this
     * only requests it with request code 10 and shows nothing, so start has to be called again
     * after the grant.
     */
    public void start() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showDialog();
        } else {

            if (!PermissionUtils.hasPermission((Activity) context, Manifest.permission
                    .RECORD_AUDIO)) {

                ActivityCompat.requestPermissions(((Activity) context),
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        10);

            } else {
                showDialog();
            }

        }

    }

    /**
     * Runs only after the permission check in start. Each call creates a new dialog and recorder
     * and replaces the earlier references.
     */
    private void showDialog() {
        dialog = new Dialog(context, R.style.commondialog);
        View view = dialog.getLayoutInflater().inflate(R.layout.dia_recording, null);

        final Button stopButton = (Button) view.findViewById(R.id.dialog_recording_stop_btn);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickTime = System.currentTimeMillis();
                long interval = clickTime - startTime;

                // stopping right after the start is delayed so the recording lasts at least a second
                if (interval < 1000) {
                    // Example: a tap 400 ms after the start gives delayMillis = 1000 - 400 + 100 =
                    // 700, so the stop runs about 1100 ms after recording began. Disabling the
                    // button keeps a second tap from queuing another stop message.
                    delayMillis = 1000 - interval + 100;

                    stopButton.setText("正在停止录音.....");
                    stopButton.setEnabled(false);
                    handler.sendEmptyMessageDelayed(100, delayMillis);

                } else {
                    if (recorder != null) {
                        recorder.stop();
                    }
                    dialog.cancel();
                    onRecordingFinished(dialog);
                }

            }
        });

        dialog.setContentView(view);

        dialog.setCancelable(false);
        dialog.show();

        View v = view.findViewById(R.id.recording_rotate_imageview);
        // The background of the rotating image has to be an AnimationDrawable, or this cast
        // throws. It is started only after the dialog is shown.
        final AnimationDrawable animDrawable = (AnimationDrawable) v.getBackground();
        animDrawable.start();

        recorder = new AudioRecorder(filePath);
        recorder.start();

        // Read after recorder.start, so the one-second rule counts from the moment recording was
        // started.
        startTime = System.currentTimeMillis();

    }

    /**
     * Cancels the dialog and stops a running recorder; it does not call onRecordingFinished itself.
     */
    public void stop() {
        cancel();
    }

    /**
     * Needs showDialog to have run, since dialog is used without a null check. The recorder is
     * stopped and cleared only while the dialog is showing, so a second call does not stop it
     * again. The dialog is cancelled in either case.
     */
    public void cancel() {
        if (recorder != null && dialog.isShowing()) {
            recorder.stop();
            recorder = null;
        }
        dialog.cancel();
    }

    /**
     * Every view lookup is null-checked, so the method works on layouts that contain only some of
     * these ids. Night mode picks the dark board, grey-black buttons and black divider; otherwise
     * the white board and the light colors are used.
     */
    private void applyTheme(View view) {

        View dialog_content_layout = view.findViewById(R.id.dialog_content_layout);
        View commondialog_bottom_layout = view.findViewById(R.id.commondialog_bottom_layout);
        TextView commondialog_tipmsg = (TextView) view.findViewById(R.id.commondialog_tipmsg);
        Button commondialog_ok = (Button) view.findViewById(R.id.commondialog_ok);
        Button commondialog_cancel = (Button) view.findViewById(R.id.commondialog_cancel);
        ImageView commondialog_row_line = (ImageView) view.findViewById(R.id.commondialog_row_line);

        if (isNightMode()) {

            if (dialog_content_layout != null) {
                dialog_content_layout.setBackgroundResource(R.drawable.board_red_darkgrey_shape);
            }
            if (commondialog_tipmsg != null) {
                commondialog_tipmsg.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
            }
            if (commondialog_bottom_layout != null) {
                commondialog_bottom_layout.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));
            }

            if (commondialog_ok != null) {
                commondialog_ok.setBackgroundResource(R.drawable.btn_grey_black_selector);
            }
            if (commondialog_cancel != null) {
                commondialog_cancel.setBackgroundResource(R.drawable.btn_grey_black_selector);
            }
            if (commondialog_row_line != null) {
                commondialog_row_line.setBackgroundColor(context.getResources().getColor(R.color.black));
            }

        } else {

            if (dialog_content_layout != null) {
                dialog_content_layout.setBackgroundResource(R.drawable.board_red_white_shape);
            }
            if (commondialog_tipmsg != null) {
                commondialog_tipmsg.setTextColor(context.getResources().getColor(R.color.common_txt_color));
            }
            if (commondialog_bottom_layout != null) {
                commondialog_bottom_layout.setBackgroundColor(context.getResources().getColor(R.color.bottom_bar_bg_color));
            }
            if (commondialog_ok != null) {
                commondialog_ok.setBackgroundResource(R.drawable.btn_word_more_selector);
            }

            if (commondialog_cancel != null) {
                commondialog_cancel.setBackgroundResource(R.drawable.btn_word_more_selector);
            }
            if (commondialog_row_line != null) {
                commondialog_row_line.setBackgroundColor(context.getResources().getColor(R.color.line_grey_color));
            }

        }

    }

    /**
     * Reads the key_is_night preference, which is false when it was never stored.
     */
    public boolean isNightMode() {
        return PrefKeys.getPref(context,"key_is_night", Boolean.class, false);
    }

    /**
     * Uses the default time zone. For example, hour 22 or hour 3 gives true, and hour 12 gives
     * false.
     */
    public boolean isNightTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour >= 21 || hour <= 7; //晚上21点到7点之间
    }


    /**
     * Called after the recorder is stopped and the dialog is cancelled, either straight from a
     * stop tap or from the delayed handler message.
     */
    public abstract void onRecordingFinished(Dialog dialog);

}
