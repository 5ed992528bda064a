/*
 * Builds and shows modal dialogs in two ways. The first uses thin wrappers over the platform
 * AlertDialog.Builder with fixed button labels. The second is showConfigured, which inflates
 * R.layout.dialogalert into a CustomAlertDialog and sizes, labels and wires it from an
 * AlertDialogConfig. Button clicks are reported through ButtonListener with a DialogHolder
 * wrapping the dialog, so the listener decides what happens next. showSimple and
 * showWithHeightRatio only fill in a config and hand it to showConfigured.
 */
package com.talmetor.english.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.listener.ButtonListener;
import com.brinotia.base.util.display.DisplayUtil;
import com.brinotia.base.util.view.ViewStyler;
import com.brinotia.base.view.dialog.DialogHolder;
import com.talmetor.english.R;

public class AlertDialogUtil {
    /**
     * A settings bag read by showConfigured. Each constructor sets only the fields it takes and
     * leaves the rest at the defaults declared here.
     */
    public static class AlertDialogConfig{
        public String title = null;
        public String message = "";
        /**
         * This rule applies to both confirmText and cancelText. Null hides the button, an empty
         * string keeps the button with the label from the layout, and any other text replaces that
         * label.
         */
        public String confirmText = "";
        public String cancelText = "";
        public boolean cancelable = false;
        public boolean cancelOnTouchOutside = true;
        public boolean systemAlert = false;
        public boolean showOnCreate = true;
        /**
         * Zero or less in width or height makes showConfigured fall back to a share of the
         * display: 80% of its width and 50% of its height.
         */
        public int width;
        public int height;
        /**
         * Applied to the gravity of the message text, not to the window, whose gravity
         * showConfigured always sets to centre.
         */
        public int gravity = Gravity.CENTER;
        public boolean linkMessage = false;

        public boolean autoDismiss = false;
        /**
         * When true, a button click dismisses the dialog even after a listener has handled it.
         * Without a listener the click dismisses it regardless.
         */
        public boolean dismissOnButton = false;
        /**
         * Applies to both background fields. 0 keeps the layout's background, a positive id
         * replaces it, and a negative value hides that button whatever its text.
         */
        public int confirmBackgroundRes;
        public int cancelBackgroundRes;

        public ButtonListener callback;

        public AlertDialogConfig(){}

        public AlertDialogConfig(String message, ButtonListener callback) {
            this.message = message;
            this.callback = callback;
        }

        public AlertDialogConfig(String message, String confirmText, String cancelText, boolean cancelable, boolean systemAlert, boolean showOnCreate, int height, int gravity, ButtonListener callback) {
            this.message = message;
            this.confirmText = confirmText;
            this.cancelText = cancelText;
            this.cancelable = cancelable;
            this.systemAlert = systemAlert;
            this.showOnCreate = showOnCreate;
            this.height = height;
            this.gravity = gravity;
            this.callback = callback;
        }

        public AlertDialogConfig(String message, boolean cancelable, boolean cancelOnTouchOutside, boolean autoDismiss, boolean dismissOnButton, ButtonListener callback) {
            this.message = message;
            this.cancelable = cancelable;
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            this.autoDismiss = autoDismiss;
            this.dismissOnButton = dismissOnButton;
            this.callback = callback;
        }

        public AlertDialogConfig(String message, String confirmText, String cancelText, boolean cancelable, ButtonListener callback) {
            this.message = message;
            this.confirmText = confirmText;
            this.cancelText = cancelText;
            this.cancelable = cancelable;
            this.callback = callback;
        }

        public AlertDialogConfig(String message, String confirmText, String cancelText, boolean cancelable, boolean autoDismiss, boolean dismissOnButton, ButtonListener callback) {
            this.message = message;
            this.confirmText = confirmText;
            this.cancelText = cancelText;
            this.cancelable = cancelable;
            this.autoDismiss = autoDismiss;
            this.dismissOnButton = dismissOnButton;
            this.callback = callback;
        }

    }
    /**
     * A themed dialog that exposes the layout's views as public fields, so showConfigured can fill
     * them directly.
     */
    public static class CustomAlertDialog extends Dialog {
        public TextView detailText;
        public Button submitButton;
        public Button cancelButton;
        public RelativeLayout buttonLayout;
        public CustomAlertDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        /**
         * The button and text fields are resolved only here. They stay null until a view is set,
         * so setMessage must come after setContentView.
         */
        @Override
        public void setContentView(View view) {
            super.setContentView(view);
            this.submitButton = (Button)this.findViewById(R.id.btn_submit);
            this.cancelButton = (Button)this.findViewById(R.id.btn_cancel);
            this.detailText = (TextView)this.findViewById(R.id.tv_detail);
            this.buttonLayout = (RelativeLayout)this.findViewById(R.id.rl_btns);
        }


        public void setMessage(String message){
            detailText.setText(message);

        }
    }
    /**
     * Shows a platform AlertDialog at once and returns it. AlertDialog buttons dismiss the dialog
     * after their click handler, so with a null listener both buttons simply close it.
     */
    public static Dialog showConfirm(Context context,String title,String message, final ButtonListener listener){
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(listener!=null){
                            listener.onConfirm(new DialogHolder(dialog));
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(listener!=null){
                            listener.onCancel(new DialogHolder(dialog));
                        }
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Same as showConfirm but with only the confirm button.
     */
    public static Dialog showMessage(Context context,String title,String message, final ButtonListener listener){
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(listener!=null){
                            listener.onConfirm(new DialogHolder(dialog));
                        }
                    }
                })

                .create();
        dialog.show();
        return dialog;
    }

    /**
     * The config built here hides cancel through the null cancelText. It is not cancelable,
     * ignores outside taps and dismisses on a button click, so only the confirm button closes it.
     */
    public static void showWithHeightRatio(Activity context, String message, float ratio){
        AlertDialogConfig config = new AlertDialogConfig(message,false, false,true,true,null);
        config.cancelText = null;
        int screenHeight = DisplayUtil.getScreenHeight(context);
        // The ratio must lie in (0, 1]; anything else, including the 0 passed by showSimple, gives
        // 35%. Example: on a 2000-pixel-tall screen, ratio 0.4 gives a height of 800 and ratio 0
        // gives 700.
        if(ratio>0 && ratio<=1){
            config.height = (int)(screenHeight*ratio);
        }else{
            config.height = screenHeight*35/100;
        }
        AlertDialogUtil.showConfigured(context,config);
    }
    public static void showSimple(Activity context, String message){
        showWithHeightRatio(context,message,0);
    }
    /**
     * Returns null without building anything when context is null, and replaces a null config with
     * the defaults. The returned dialog is shown only if showOnCreate is true; otherwise the
     * caller must call show().
     */
    public static Dialog showConfigured(Context context, AlertDialogConfig config){
        Dialog dialog = null;
        if(context!=null){
            final CustomAlertDialog mydialog = new CustomAlertDialog(context, R.style.baseMydialog);
            if(config==null){
                config = new AlertDialogConfig();
            }

            View view= LayoutInflater.from(context).inflate(R.layout.dialogalert, null);
            mydialog.setContentView(view);

            // These attributes are edited here but only written back by setAttributes further
            // down, after the content view is in place.
            WindowManager.LayoutParams params=mydialog.getWindow().getAttributes();
            params.gravity= Gravity.CENTER;



            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int screenWidth = display.getWidth();
            int screenHeight = display.getHeight();
            params.gravity=Gravity.CENTER;

            // Example: config.height 0 on a 1920-pixel-tall display gives 960, while an explicit
            // 600 is used as is.
            if(config.height>0){
                params.height=config.height;
            }else{
                params.height=screenHeight*50/100;
            }
            if(config.width>0){
                params.width=config.width;
            }else{
                params.width=screenWidth*80/100;
            }

            // With a default config ("" text, background 0), the confirm button is shown with the
            // layout's own label and background.
            if(config.confirmText!=null && config.confirmBackgroundRes>=0){
                mydialog.submitButton.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(config.confirmText)){
                    mydialog.submitButton.setText(config.confirmText);
                }
                if(config.confirmBackgroundRes>0){
                    mydialog.submitButton.setBackgroundResource(config.confirmBackgroundRes);
                }
            }else{
                mydialog.submitButton.setVisibility(View.GONE);
            }

            if(config.cancelText!=null && config.cancelBackgroundRes>=0){
                mydialog.cancelButton.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(config.cancelText)){
                    mydialog.cancelButton.setText(config.cancelText);
                }
                if(config.cancelBackgroundRes>0){
                    mydialog.cancelButton.setBackgroundResource(config.cancelBackgroundRes);
                }
            }else{
                mydialog.cancelButton.setVisibility(View.GONE);
            }


            // Copied into finals so the anonymous click handlers below can capture them.
            final ButtonListener listener = config.callback;
            final boolean dismissOnButton = config.dismissOnButton;
            mydialog.submitButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // With a listener, closing is left to it unless dismissOnButton is set.
                    // Without one, the click always closes the dialog.
                    if(listener!=null){
                        listener.onConfirm(new DialogHolder(mydialog));
                    }else{
                        mydialog.dismiss();
                    }
                    if(dismissOnButton){
                        mydialog.dismiss();
                    }
                }


            });

            mydialog.cancelButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if(listener!=null){
                        listener.onCancel(new DialogHolder(mydialog));
                    }else{
                        mydialog.dismiss();
                    }
                    if(dismissOnButton){
                        mydialog.dismiss();
                    }
                }


            });

            if(config.linkMessage){
                ViewStyler.applyStyle(mydialog.detailText);
            }
            mydialog.detailText.setGravity(config.gravity);
            mydialog.detailText.setText(config.message);
            mydialog.submitButton.requestFocus();
            mydialog.getWindow().setAttributes(params);
            mydialog.setCancelable(config.cancelable);
            // The platform Dialog turns cancelable on when this is true, so it overrides a false
            // cancelable. With the defaults (false, true), back press still cancels.
            mydialog.setCanceledOnTouchOutside(config.cancelOnTouchOutside);
            if (config.systemAlert) {
                // The platform requires the SYSTEM_ALERT_WINDOW permission for this window type.
                mydialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            // An exception from show() is only printed, and the unshown dialog is still returned.
            try{
                if(config.showOnCreate){
                    mydialog.show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            dialog=mydialog;
        }

        return dialog;
    }
}
