/*
 * Builds a fresh dialog on each show() call and fills in the question count, the right-answer
 * count and the formatted time. It wires the two buttons so that each dismisses the dialog before
 * calling the matching listener method.
 */
package com.talmetor.english.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.talmetor.english.R;
import com.talmetor.english.tools.CommonUtil;

/**
 * Result of a card quiz: questions, right answers and time, with restart and exit.
 */
public class PracticeResultDialog {

    public interface OnActionListener {
        void onRestart();

        void onExit();
    }

    private final Activity activity;

    private PracticeResultDialog(Activity activity) {
        this.activity = activity;
    }

    public static PracticeResultDialog with(Activity activity) {
        return new PracticeResultDialog(activity);
    }

    public void show(int total, int right, long seconds, final OnActionListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.baseMydialog);
        dialog.setContentView(R.layout.dia_practice_result);
        // Not cancelable, so back can't close it; the dialog is left only through restart or exit,
        // and the listener always hears which one.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tv_total)).setText("共" + total + "题");
        ((TextView) dialog.findViewById(R.id.tv_right)).setText("答对" + right + "题");
        ((TextView) dialog.findViewById(R.id.tv_time)).setText("用时 " + CommonUtil.formatSeconds(seconds));
        dialog.findViewById(R.id.btn_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the listener may start a new quiz or close the
                // activity without this dialog still showing.
                dialog.dismiss();
                listener.onRestart();
            }
        });
        dialog.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onExit();
            }
        });
        dialog.show();
    }
}
