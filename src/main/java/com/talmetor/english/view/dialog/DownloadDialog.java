/*
 * Shows a modal download-progress dialog through one shared DownloadDialog object and passes its
 * two button taps to a DownloadActionListener. show builds a new inner ProgressDialog from
 * dia_download, and its setContentView looks up the detail text, progress bar and buttons and
 * stores them in the outer object's fields. update, setSubmitText and the click handlers therefore
 * act on the views of the most recently shown dialog. show has to come first, since update and
 * dismiss do nothing while dialog is null and setSubmitText does nothing unless it is showing.
 */
package com.talmetor.english.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.view.dialog.DialogHolder;
import com.talmetor.english.R;

public class DownloadDialog {

    private static final String TAG = DownloadDialog.class.getSimpleName();

    private static DownloadDialog instance = null;

    private DownloadDialog() {
    }

    /**
     * Creates the instance lazily; the second null check inside the class lock stops two threads
     * that both saw null from each creating an object.
     */
    public static DownloadDialog getInstance() {
        if (instance == null) {
            synchronized (DownloadDialog.class) {
                if (instance == null) {
                    instance = new DownloadDialog();
                }
            }
        }
        return instance;
    }

    /**
     * These view fields are filled by ProgressDialog.setContentView and replaced each time show
     * runs.
     */
    ProgressBar progressBar;

    Button submitButton, cancelButton;

    TextView detailText;

    /**
     * The dialog from the latest show call; null before the first one.
     */
    public ProgressDialog dialog;

    private Activity activity;

    private DownloadActionListener listener;

    public void setListener(DownloadActionListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards to the current dialog; see ProgressDialog.update for how null and empty texts are
     * treated.
     */
    public void update(int progress, String detail, String submitText, String cancelText) {
        if (dialog != null) {
            dialog.update(progress, detail, submitText, cancelText);
        }
    }

    /**
     * Any exception thrown while dismissing is caught and printed rather than passed to the
     * caller.
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes effect only while the dialog is showing, and changes the label but not the button's
     * visibility.
     */
    public void setSubmitText(String text) {
        if (dialog != null && dialog.isShowing()) {
            if (submitButton != null) {
                submitButton.setText(text);
            }
        }
    }

    /**
     * Each call makes a fresh dialog and replaces the listener. The layout is inflated first, so
     * ViewInjector and the overridden setContentView work on the same view tree. Back presses and
     * outside touches cannot close the dialog, so only code such as dismiss closes it. An
     * exception from show is printed and the dialog is still returned.
     */
    public ProgressDialog show(Activity activity, DownloadActionListener listener) {
        this.activity = activity;

        setListener(listener);

        dialog = new ProgressDialog(activity, R.style.commondialog);

        View view = LayoutInflater.from(activity).inflate(R.layout.dia_download, null);
        ViewInjector.bindView(this, view);

        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Not static, so it writes the view fields of the enclosing DownloadDialog and reads its
     * listener.
     */
    public class ProgressDialog extends Dialog {

        public ProgressDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public void setContentView(View view) {
            super.setContentView(view);

            detailText = (TextView) view.findViewById(R.id.tv_detail);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_download);
            submitButton = (Button) view.findViewById(R.id.btn_submit);
            cancelButton = (Button) view.findViewById(R.id.btn_cancel);

            // The listener is read at click time, so one set later through setListener still gets
            // the taps; with no listener a tap is ignored.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSubmit(new DialogHolder(ProgressDialog.this));
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancel(new DialogHolder(ProgressDialog.this));
                    }
                }
            });
        }

        /**
         * Text is applied only when it is non-empty, but visibility depends only on null: null
         * hides a button, while an empty string shows it with its previous label. A negative
         * progress hides the bar, and otherwise progress is out of 100. For example, update(40,
         * "Downloading", null, "Cancel") shows the bar at 40 percent with only the cancel button.
         */
        public void update(int progress, String detail, String submitText, String cancelText) {

            detailText.setText(detail);

            if (!TextUtils.isEmpty(submitText)) {
                submitButton.setText(submitText);
            }
            if (!TextUtils.isEmpty(cancelText)) {
                cancelButton.setText(cancelText);
            }

            if (submitText == null) {
                submitButton.setVisibility(View.GONE);
            } else {
                submitButton.setVisibility(View.VISIBLE);
            }
            if (cancelText == null) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
            }

            progressBar.setMax(100);
            if (progress >= 0) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            } else {
                progressBar.setVisibility(View.GONE);
            }


        }

    }

    /**
     * Receives the button taps; each one comes with the dialog wrapped in a new DialogHolder.
     */
    public interface DownloadActionListener {

        void onSubmit(DialogHolder dialog);

        void onCancel(DialogHolder dialog);

    }

}
