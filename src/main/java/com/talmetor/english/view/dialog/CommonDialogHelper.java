/*
 * Builds dialogs for a host context from a few layouts: two-button confirm dialogs, one-button
 * tips and a share panel. Each show method inflates its layout, sets text and click handlers,
 * styles it through applyTheme (except showTipDialog) and shows it at once. Confirm clicks go to
 * the subclass's onConfirm. Cancel-button clicks go through dismissWithCallback to the
 * DismissCallback, and one-button dialogs just cancel themselves. Day or night styling follows the
 * stored preference read by isNightMode.
 */
package com.talmetor.english.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmetor.english.R;
import com.talmetor.english.store.PrefKeys;

import java.util.Calendar;

/**
 * Holds one dialog at a time. Each show method replaces the field, so dismiss() acts on the most
 * recently created dialog. Subclasses decide what confirm does through onConfirm.
 */
public abstract  class CommonDialogHelper {
    /**
     * Used to create dialogs and to read resources and preferences.
     */
    private Context context;
    private Dialog dialog;
    /**
     * Notified only by dismissWithCallback, which runs only from the cancel button of the
     * two-button dialogs. Back presses or outside taps that cancel a dialog do not reach it.
     */
    private DismissCallback listener;

    public DismissCallback getListener() {
        return listener;
    }

    public void setListener(DismissCallback listener) {
        this.listener = listener;
    }

    public CommonDialogHelper(Context context){
        this.context = context;
    }
    /**
     * Shorthand for showCommonDialogCancelable with cancelable set to true.
     */
    public void showCommonDialog(String title, String content, String confirmButton, String cancelButton, boolean centerText){
        this.showCommonDialogCancelable(title, content, confirmButton,cancelButton, centerText,true);
    }
    /**
     * The message is drawn red and centred. applyTheme is not called here, so the red stays in
     * night mode too, unlike in showSimpleTipDialog.
     */
    public void showTipDialog(String message, String okBtnText){

        dialog = new Dialog(context,R.style.commondialog);
        View dialogView = dialog.getLayoutInflater().inflate(R.layout.dialog_tip, null);

        TextView messageTv = (TextView)dialogView.findViewById(R.id.commondialog_tipmsg);
        messageTv.setText(message);
        messageTv.setTextColor(context.getResources().getColor(R.color.red));
        messageTv.setGravity(Gravity.CENTER);

        Button okBtn = (Button)dialogView.findViewById(R.id.commondialog_ok);
        okBtn.setText(okBtnText);
        okBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.show();
    }

    public void showCommonDialogCancelable(String title, String content, String confirmButton, String cancelButton, boolean centerText,boolean cancelable){
        dialog = new Dialog(context,R.style.commondialog);
        View dialogView = dialog.getLayoutInflater().inflate(R.layout.dia_common, null);
        TextView messageTv = (TextView)dialogView.findViewById(R.id.commondialog_tipmsg);
        // centerText picks between centred and left-aligned message text.
        if(centerText){
            messageTv.setGravity(Gravity.CENTER);
        }else{
            messageTv.setGravity(Gravity.LEFT);
        }
        messageTv.setText(content);

        // Overrides the message colour and the backgrounds for day or night, so any colour set
        // before this call is lost.
        applyTheme(dialogView);

        Button okBtn = (Button)dialogView.findViewById(R.id.commondialog_ok);
        okBtn.setText(confirmButton);
        okBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Confirm does not close the dialog. onConfirm must dismiss it if that is
                // wanted.
                onConfirm(dialog);
            }
        });

        Button cancelBtn = (Button)dialogView.findViewById(R.id.commondialog_cancel);
        cancelBtn.setText(cancelButton);
        // Closes the dialog and then notifies the DismissCallback, if one is set.
        cancelBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dismissWithCallback();
            }
        });

        dialog.setContentView(dialogView);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Same construction as showCommonDialogCancelable with cancelable false, so only the buttons
     * can close it. Confirm still leaves it open unless onConfirm closes it.
     */
    public void showNonCancelableDialog(String title, String content, String confirmButton, String cancelButton, boolean centerText){
        dialog = new Dialog(context,R.style.commondialog);
        View dialogView = dialog.getLayoutInflater().inflate(R.layout.dia_common, null);
        TextView messageTv = (TextView)dialogView.findViewById(R.id.commondialog_tipmsg);
        if(centerText){
            messageTv.setGravity(Gravity.CENTER);
        }else{
            messageTv.setGravity(Gravity.LEFT);
        }
        messageTv.setText(content);
        applyTheme(dialogView);


        Button okBtn = (Button)dialogView.findViewById(R.id.commondialog_ok);
        okBtn.setText(confirmButton);
        okBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onConfirm(dialog);
            }
        });

        Button cancelBtn = (Button)dialogView.findViewById(R.id.commondialog_cancel);
        cancelBtn.setText(cancelButton);
        cancelBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
               dismissWithCallback();
            }
        });

        dialog.setContentView(dialogView);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Like showTipDialog, but themed: the message colour comes from applyTheme instead of red, and
     * the text keeps the layout's gravity.
     */
    public void showSimpleTipDialog(String message, String okBtnText){
        dialog = new Dialog(context,R.style.commondialog);
        View dialogView = dialog.getLayoutInflater().inflate(R.layout.dialog_tip, null);
        TextView messageTv = (TextView)dialogView.findViewById(R.id.commondialog_tipmsg);
        messageTv.setText(message);
        Button okBtn = (Button)dialogView.findViewById(R.id.commondialog_ok);
        okBtn.setText(okBtnText);
        okBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        applyTheme(dialogView);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shows the share layout with only an OK view, which cancels the dialog. No callback is
     * involved.
     */
    public void showShareDialog(){
        dialog = new Dialog(context,R.style.commondialog);
        View dialogView = dialog.getLayoutInflater().inflate(R.layout.dia_sheweitu, null);
        View okBtn = dialogView.findViewById(R.id.commondialog_ok);
        okBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        applyTheme(dialogView);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.show();
    }

    public void showTipDialogWithDismiss(String message, String okBtnText){
        dialog = new Dialog(context,R.style.commondialog);
        View dialogView = dialog.getLayoutInflater().inflate(R.layout.dialog_tip, null);
        TextView messageTv = (TextView)dialogView.findViewById(R.id.commondialog_tipmsg);
        messageTv.setText(message);
        Button okBtn = (Button)dialogView.findViewById(R.id.commondialog_ok);
        okBtn.setText(okBtnText);
        okBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The dialog is cancelled before the callback runs, so onConfirm receives an
                // already-closed dialog.
                dialog.cancel();
                onConfirm(dialog);
            }
        });
        applyTheme(dialogView);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Closes first and then notifies, so the callback sees the dialog already cancelled.
     */
    public void dismissWithCallback(){
        dismiss();
        if(listener!=null){
            listener.onDismiss();
        }
    }
    /**
     * Needs a prior show call, because dialog is only assigned there. It acts on whichever dialog
     * was created last.
     */
    public void dismiss(){
        dialog.cancel();
    }

    /**
     * Each lookup is null-checked, so the same method serves layouts that lack some of these ids.
     */
    private void applyTheme(View dialogView){

        View coverLayout =dialogView.findViewById(R.id.dialog_content_layout);
        View bottomLayout =dialogView.findViewById(R.id.commondialog_bottom_layout);
        TextView messageTv = (TextView)dialogView.findViewById(R.id.commondialog_tipmsg);
        Button okBtn = (Button)dialogView.findViewById(R.id.commondialog_ok);
        Button cancelBtn = (Button)dialogView.findViewById(R.id.commondialog_cancel);
        ImageView row_line=(ImageView)dialogView.findViewById(R.id.commondialog_row_line);
        // Chooses dark or light resources from the stored preference, not from the clock checked
        // by isNightTime.
        if(isNightMode()){
            if(coverLayout!=null){
                coverLayout.setBackgroundResource(R.drawable.board_red_darkgrey_shape);
            }

            if(messageTv!=null){
                messageTv.setTextColor(context.getResources().getColor(R.color.dark_select_text_color));
            }

            if(bottomLayout!=null){
                bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.btn_press_night));
            }
            if(okBtn!=null){
                okBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
            }
            if(cancelBtn!=null){
                cancelBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
            }
            if(row_line!=null){
                row_line.setBackgroundColor(context.getResources().getColor(R.color.black));
            }
        }else{
            if(coverLayout!=null){
                coverLayout.setBackgroundResource(R.drawable.board_red_white_shape);
            }
            if(messageTv!=null){
                messageTv.setTextColor(context.getResources().getColor(R.color.common_txt_color));
            }
            if(bottomLayout!=null){
                bottomLayout.setBackgroundColor(context.getResources().getColor(R.color.bottom_bar_bg_color));
            }
            if(okBtn!=null){
                okBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
            }
            if(cancelBtn!=null){
                cancelBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
            }
            if(row_line!=null){
                row_line.setBackgroundColor(context.getResources().getColor(R.color.line_grey_color));
            }
        }
    }

    public boolean isNightMode(){
        // Reads the boolean preference "key_is_night", passing false as the default.
        return PrefKeys.getPref(context,"key_is_night", Boolean.class,false);
    }

    public boolean isNightTime(){
        Calendar c= Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
       int mHour = c.get(Calendar.HOUR_OF_DAY);
        // Only the hour is compared: 07:59 (hour 7) counts as night, 08:00 does not, and 20:59
        // does not.
        if (mHour >= 21 || mHour <= 7) {//晚上9点到早上7点
            return true;
        }
        return false;
    }
    /**
     * Called by the confirm button of the two-button dialogs, and after the cancel in
     * showTipDialogWithDismiss. The implementation must close the dialog itself where that is
     * wanted.
     */
    public abstract void onConfirm(Dialog dialog);


    public interface DismissCallback{
        void onDismiss();
    }
}
