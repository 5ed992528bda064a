/*
 * Builds and shows a confirm/cancel popup whose look comes from public static fields that are read
 * again on every build, so changing a field affects every later dialog. Each showAlert variant
 * reaches buildAlertDialog. That method inflates the layout, binds the views through the
 * overridden setContentView, sizes the window from the screen and applies the static styling. It
 * then attaches this package's submit and cancel click listeners and shows the dialog. Those
 * listeners report clicks through TipDialogListener with a DialogHandle around the dialog, and
 * dismiss it when isAutoDismiss is set.
 */
package com.velvolor.base.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvolor.base.R;
import com.velvolor.base.util.helper.ButtonStyler;
import com.velvolor.base.util.helper.ConfirmPreference;

public class TipAlertDialog {
    /**
     * Fractions of the screen width and height given to the dialog window; a 1080x1920 screen with
     * the defaults gives 918x768 pixels after truncation to int.
     */
    public static float widthRatio = 0.85f;
    public static float heightRatio = 0.4f;
    /**
     * When above zero, overrides the title view's height percent in the percent layout; zero
     * leaves the layout's own value.
     */
    public static float contentPercentHeight = 0;

    /**
     * A positive resource id replaces the dialog background image and makes the title and content
     * area transparent.
     */
    public static int backgroundResId = 0;
    public static String defaultTitle = "";
    /**
     * Null hides the matching button and skips setting its label; any non-null value is set as the
     * label.
     */
    public static String submitText = "";
    public static String cancelText = "";
    /**
     * Chooses between ButtonStyler's compact and normal styles for the buttons and texts.
     */
    public static boolean buttonsStacked = false;

    /**
     * Button backgrounds: a positive id is used, zero falls back to the built-in drawables, and a
     * negative value hides the button.
     */
    public static int submitBgResId = R.drawable.pubselector_btn_blue;
    public static int cancelBgResId = R.drawable.pubselector_btn_blue_white;
    /**
     * A positive value replaces the check box's button drawable.
     */
    public static int checkBoxDrawable = 0;
    /**
     * Text colours are applied only when non-zero, so zero keeps the layout's colours and fully
     * transparent black cannot be chosen through these fields.
     */
    public static int titleTextColor = 0;
    public static int detailTextColor = 0;
    public static int checkTextColor = 0;
    public static int submitTextColor = 0;
    public static int cancelTextColor = 0;


    /**
     * Button callbacks; isPass is true only when the check box was visible and ticked at the
     * moment submit was pressed.
     */
    public interface TipDialogListener {
        void onConfirm(DialogHandle handle, boolean isPass);

        void onCancel(DialogHandle handle);
    }

    /**
     * Dialog holding the bound child views; as a non-static inner class it needs a TipAlertDialog
     * instance to be constructed.
     */
    public class TipDialogView extends Dialog {
        public CheckBox checkAgain;
        public Button cancelButton;
        public Button submitButton;
        public TextView detailText;
        public TextView titleText;
        public RelativeLayout buttonsLayout;
        public ImageView backgroundView;
        public ScrollView contentScroll;

        public TipDialogView(Context context, int theme) {
            super(context, theme);
        }

        /**
         * The public view fields are filled only here and stay null before this call, which is why
         * buildAlertDialog calls it before setMessage and all styling.
         */
        @Override
        public void setContentView(View view) {
            super.setContentView(view);
            submitButton = (Button) this.findViewById(R.id.btn_submit);
            cancelButton = (Button) this.findViewById(R.id.btn_cancel);
            detailText = (TextView) this.findViewById(R.id.tv_detail);
            titleText = (TextView) this.findViewById(R.id.tv_title);
            buttonsLayout = (RelativeLayout) this.findViewById(R.id.rl_btns);
            checkAgain = (CheckBox) this.findViewById(R.id.check_isagain);
            backgroundView = (ImageView) this.findViewById(R.id.bg_dialog);
            contentScroll = (ScrollView) this.findViewById(R.id.sv_content);
        }

        /**
         * Sets the detail text and fills the title and button labels from the static defaults; it
         * depends on setContentView having run first.
         */
        public void setMessage(String message) {
            detailText.setText(message);
            this.titleText.setText(TipAlertDialog.this.defaultTitle);
            if (TipAlertDialog.this.submitText != null) {
                submitButton.setText(TipAlertDialog.this.submitText);
            }
            if (TipAlertDialog.this.cancelText != null) {
                cancelButton.setText(TipAlertDialog.this.cancelText);
            }
        }
    }

    /**
     * Lazily created shared instance that serves as the outer object for every TipDialogView.
     */
    private static TipAlertDialog instance = null;

    private TipAlertDialog() {

    }

    /**
     * Checks for null, then checks again under the class lock before creating the instance.
     */
    public static TipAlertDialog getInstance() {
        if (instance == null) {
            synchronized (TipAlertDialog.class) {
                if (instance == null) {
                    instance = new TipAlertDialog();
                }
            }
        }
        return instance;
    }

    /**
     * 显示确定或取消
     */
    public TipDialogView showAlert(Activity activity, String detailMsg, TipDialogListener listener) {
        // Plain confirm/cancel: the check box is hidden, and the dialog is dismissed after either
        // button.
        return showAlertWithCheck(activity, detailMsg, false, true, listener);
    }

    /**
     * 显示确定或取消
     */
    public TipDialogView showAlertWithAutoConfirm(final Activity activity, String detailMsg, final TipDialogListener listener) {
        // Shows the check box with a fixed tip and auto-dismiss. Before forwarding, the wrapper
        // stores the inverse of isPass as the need-confirm preference, so ticking the box and
        // confirming records that no further confirmation is needed. Cancel only forwards and
        // leaves the preference unchanged.
        return TipAlertDialog.getInstance().buildAlertDialog(activity, detailMsg, true, "以后直接扣除不再确认", true, new TipDialogListener() {
            @Override
            public void onConfirm(DialogHandle handle, boolean isPass) {
                ConfirmPreference.setNeedConfirm(activity, !isPass);
                if (listener != null) {
                    listener.onConfirm(handle, isPass);
                }
            }

            @Override
            public void onCancel(DialogHandle handle) {
                if (listener != null) {
                    listener.onCancel(handle);
                }
            }
        });
    }

    /**
     * 显示确定或取消
     */
    public TipDialogView showAlertWithCheck(Activity activity, String detailMsg, boolean isShowCheck, boolean isAutoDismiss, TipDialogListener listener) {
        // Passes a null tip, so the check box keeps the text from the layout.
        return buildAlertDialog(activity, detailMsg, isShowCheck, null, isAutoDismiss, listener);
    }

    /**
     * Creates a new dialog on every call; the returned view is the caller's way to change or
     * dismiss it.
     */
    public TipDialogView buildAlertDialog(final Activity activity, String detailMsg, boolean isShowCheck, String checkTip, final boolean isAutoDismiss, final TipDialogListener listener) {
        final TipDialogView dialog = new TipDialogView(activity, R.style.baseDialogWithoutBG);
        View view = LayoutInflater.from(activity).inflate(R.layout.base_dialog_tipalert, null);
        dialog.setContentView(view);
        dialog.setMessage(detailMsg);
        // Sizes the centred window in pixels from the default display.
        WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        int screenWidth = d.getWidth();
        int screenHeight = d.getHeight();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.CENTER;
        p.width = (int) (screenWidth * widthRatio);
        p.height = (int) (screenHeight * heightRatio);
        dialog.getWindow().setAttributes(p); // 设置生效

        if (contentPercentHeight > 0) {
            // The cast assumes the title sits in a PercentRelativeLayout, or a ClassCastException
            // is thrown; setting the params again applies the changed percent.
            PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) dialog.titleText.getLayoutParams();
            PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
            info.heightPercent = contentPercentHeight;
            dialog.titleText.setLayoutParams(params);
        }

        if (backgroundResId > 0) {
            dialog.backgroundView.setBackgroundResource(backgroundResId);
            // Transparent title and scroll backgrounds let the new background image show through.
            dialog.titleText.setBackgroundColor(Color.TRANSPARENT);
            dialog.contentScroll.setBackgroundColor(Color.TRANSPARENT);
        }
        
        // Non-positive ids fall back to the default drawables here; negative ids also hide the
        // button further down.
        dialog.submitButton.setBackgroundResource(submitBgResId > 0 ? submitBgResId : R.drawable.pubselector_btn_blue);
        dialog.cancelButton.setBackgroundResource(cancelBgResId > 0 ? cancelBgResId : R.drawable.pubselector_btn_blue_white);

        if (buttonsStacked) {
            ButtonStyler.applyCompactStyle(dialog.cancelButton, dialog.submitButton, dialog.titleText, dialog.detailText);
        } else {
            ButtonStyler.applyNormalStyle(dialog.cancelButton, dialog.submitButton, dialog.titleText, dialog.detailText);
        }

        if (titleTextColor != 0) {
            dialog.titleText.setTextColor(titleTextColor);
        }

        if (detailTextColor != 0) {
            dialog.detailText.setTextColor(detailTextColor);
        }

        if (submitTextColor != 0) {
            dialog.submitButton.setTextColor(submitTextColor);
        }

        if (cancelTextColor != 0) {
            dialog.cancelButton.setTextColor(cancelTextColor);
        }

        if (checkTextColor != 0) {
            dialog.checkAgain.setTextColor(checkTextColor);
        }

        // INVISIBLE rather than GONE keeps the check box's space, so the layout is the same with
        // or without it.
        dialog.checkAgain.setVisibility(isShowCheck ? View.VISIBLE : View.INVISIBLE);
        if (checkBoxDrawable > 0) {
            dialog.checkAgain.setButtonDrawable(checkBoxDrawable);
        }
        // A null or empty tip keeps the check box text from the layout.
        if (!TextUtils.isEmpty(checkTip)) {
            dialog.checkAgain.setText(checkTip);
        }
        // The button is visible only with a non-null label and a non-negative background id; for
        // example, submitText null or submitBgResId -1 makes it GONE.
        if (TipAlertDialog.submitText != null && TipAlertDialog.submitBgResId >= 0) {
            dialog.submitButton.setVisibility(View.VISIBLE);
        } else {
            dialog.submitButton.setVisibility(View.GONE);
        }

        if (TipAlertDialog.cancelText != null && TipAlertDialog.cancelBgResId >= 0) {
            dialog.cancelButton.setVisibility(View.VISIBLE);
        } else {
            dialog.cancelButton.setVisibility(View.GONE);
            // With cancel gone, a visible submit button gets its left margin percent set to zero;
            // the cast again assumes percent layout params.
            if (dialog.submitButton.getVisibility() == View.VISIBLE) {
                PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) dialog.submitButton.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
                info.leftMarginPercent = 0;
                dialog.submitButton.setLayoutParams(params);
            }
        }
        // A null listener attaches no click handlers, so the buttons neither report nor dismiss.
        // The two create methods take dialog and listener in opposite orders.
        if (listener != null) {
            dialog.submitButton.setOnClickListener(TipSubmitClickListener.create(dialog, listener, isAutoDismiss));
            dialog.cancelButton.setOnClickListener(TipCancelClickListener.create(listener, dialog, isAutoDismiss));
        }
        // A failure from show() is only printed, and the dialog is still returned even though it
        // may not be on screen.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }


}
