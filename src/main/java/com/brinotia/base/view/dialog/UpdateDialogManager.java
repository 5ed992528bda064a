/*
 * Builds and shows a non-cancelable app-update dialog from one layout, sized as fractions of the
 * screen and styled from static fields that callers set beforehand. A single lazily created
 * manager hands out a new UpdateDialog per call; the dialog caches its child views when its
 * content view is set, fills texts from the static defaults, and switches buttons and detail text
 * through numbered steps. Button clicks are forwarded to a callback wrapped in a DialogHolder, and
 * the returned dialog lets callers report progress or change step later.
 */
package com.brinotia.base.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.R;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.view.ViewStyler;

public class UpdateDialogManager {
    private static final String TAG = UpdateDialogManager.class.getSimpleName();

    /**
     * Fractions of the display used for the dialog window: 0.8 on a 1080-px-wide screen gives 864
     * px.
     */
    public static float widthRatio = 0.8f;
    public static float heightRatio = 0.4f;
    /**
     * When above zero, replaces the title view's height percentage inside its
     * PercentRelativeLayout; zero keeps the layout's own value.
     */
    public static float contentPercentHeight = 0;

    /**
     * Zero means the built-in drawable is used; any nonzero resource id overrides it, and
     * submitBgResId and cancelBgResId follow the same rule.
     */
    public static int backgroundImageResId = 0;
    public static String defaultTitle = "";
    public static String submitText = "";
    public static String cancelText = "";

    public static int submitBgResId = 0;
    public static int cancelBgResId = 0;

    public interface UpdateCallback {
        void onSubmit(DialogHolder handle);

        void onCancel(DialogHolder handle);
    }

    /**
     * Non-static inner class, so each dialog is tied to the manager instance that created it.
     */
    public class UpdateDialog extends Dialog {
        public TextView detailText;
        public Button cancelButton;
        public Button submitButton;
        public TextView titleText;
        public RelativeLayout buttonsLayout;
        public ImageView backgroundImage;

        public String message;
        public boolean forceUpdate;

        public final int STEP_IDLE = 0;
        public final int STEP_DOWNLOADING = 1;
        public final int STEP_ERROR = 2;
        public final int STEP_FINISHED = 3;

        public int step = STEP_IDLE;

        public UpdateDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void setContentView(View view) {
            super.setContentView(view);
            // Child views are looked up only once the layout is attached; setContent, setStep and
            // showUpdate dereference these fields, so setContentView must run first.
            submitButton = (Button) this.findViewById(R.id.btn_submit);
            cancelButton = (Button) this.findViewById(R.id.btn_cancel);
            detailText = (TextView) this.findViewById(R.id.tv_detail);
            titleText = (TextView) this.findViewById(R.id.tv_title);
            buttonsLayout = (RelativeLayout) this.findViewById(R.id.rl_btns);
            backgroundImage = (ImageView) this.findViewById(R.id.bg_dialog);
        }

        public void setContent(boolean forceUpdate, String message) {
            this.forceUpdate = forceUpdate;
            this.message = message;
            detailText.setText(message);
            // The static texts are copied at this moment, so changing them later does not affect a
            // dialog already filled.
            this.titleText.setText(UpdateDialogManager.this.defaultTitle);
            submitButton.setText(UpdateDialogManager.this.submitText);
            cancelButton.setText(UpdateDialogManager.this.cancelText);
        }

        public void setDetail(String detail) {
            detailText.setText(detail);
        }

        /**
         * STEP_IDLE and unknown values only record the step and leave the views as they are.
         */
        public void setStep(int step) {
            this.step = step;
            // Downloading, error and finished each hide submit and leave only the cancel button,
            // cleared of text; error and finished also replace the detail text.
            if (step == STEP_DOWNLOADING) {
                submitButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText("");
            } else if (step == STEP_ERROR) {
                submitButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                setDetail("下载发生异常");
                cancelButton.setText("");
            } else if (step == STEP_FINISHED) {
                submitButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                setDetail("");
                cancelButton.setText("");
            }
        }

        /**
         * Overwrites the detail text, so a progress call after setStep(STEP_ERROR) replaces the
         * error message; 42 shows 当前下载进度 42%.
         */
        public void setProgress(int progress) {
            detailText.setText("当前下载进度 " + progress + "%");
        }
    }

    private static UpdateDialogManager instance = null;

    /**
     * Creation is checked again under the class lock, so threads racing past the first check still
     * build only one manager.
     */
    public static UpdateDialogManager getInstance() {
        if (instance == null) {
            synchronized (UpdateDialogManager.class) {
                if (instance == null) {
                    instance = new UpdateDialogManager();
                }
            }
        }
        return instance;
    }

    private UpdateDialogManager() {

    }

    /**
     * 显示更新对话框
     */
    public UpdateDialog showUpdate(Activity activity, boolean isForce, String message, final UpdateCallback listener) {
        final UpdateDialog dialog = new UpdateDialog(activity, R.style.baseMydialog);
        // Must run before setContentView, because window features can no longer be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.base_dialog_update, null);
        dialog.setContentView(view);
        dialog.setContent(isForce, message);
        // Neither the back key nor an outside tap closes it, so the dialog stays until code
        // dismisses it.
        dialog.setCancelable(false);
        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        int screenWidth = d.getWidth();
        int screenHeight = d.getHeight();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        // A 1920-px-high screen with heightRatio 0.4 gives a 768-px-tall window.
        p.width = (int) (screenWidth * widthRatio);
        p.height = (int) (screenHeight * heightRatio);
        dialog.getWindow().setAttributes(p); // 设置生效

        if (contentPercentHeight > 0) {
            // The cast requires the title's parent in the layout to be a PercentRelativeLayout;
            // any other parent throws ClassCastException.
            PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) dialog.titleText.getLayoutParams();
            PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
            info.heightPercent = contentPercentHeight;
            dialog.titleText.setLayoutParams(params);
        }

        dialog.backgroundImage.setImageResource(UpdateDialogManager.this.backgroundImageResId != 0 ? UpdateDialogManager.this.backgroundImageResId
                : R.drawable.base_shape_whitebg_dialog);

        dialog.submitButton.setBackgroundResource(UpdateDialogManager.this.submitBgResId != 0 ? UpdateDialogManager.this.submitBgResId
                : R.drawable.base_selector_btn_notext_squar_blue);
        dialog.cancelButton.setBackgroundResource(UpdateDialogManager.this.cancelBgResId != 0 ? UpdateDialogManager.this.cancelBgResId
                : R.drawable.base_selector_btn_notext_squar_gray);
        // Both the detail text and the title are drawn fake-bold.
        ViewStyler.applyTextStyle(dialog.detailText, dialog.titleText);
        // Without a listener neither button gets a click handler, and with setCancelable(false)
        // the dialog then has no built-in way to close.
        if (listener != null) {
            dialog.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug(TAG, TAG + "bt_submit  dialog.step=" + dialog.step);
                    // A new holder with no tag is made for each click, wrapping this same dialog.
                    listener.onSubmit(new DialogHolder(dialog));
                }
            });

            dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug(TAG, TAG + "bt_cancel  dialog.step=" + dialog.step);
                    listener.onCancel(new DialogHolder(dialog));
                }
            });
        }
        // Showing can throw, for example when the activity's window is already gone; the error is
        // only printed and the dialog is returned unshown.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

}
