/*
 * Builds the first-run consent dialog. The privacy text gets two clickable spans, one over the
 * privacy-policy title and one over the user-agreement title, and each opens the full document
 * through PrivacyDocumentDialog. The dialog can't be cancelled, so the user must press a button.
 * Agreeing stores consent through PrivacyUtil before calling onAgree; disagreeing stores nothing
 * and only calls onDisagree.
 */
package com.talmetor.english.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 首次启动的隐私政策同意框：正文带《隐私政策》《用户协议》链接，同意后保存。
 */
public class PrivacyDialogs {

    public interface AgreeCallback {
        void onAgree();

        void onDisagree();
    }

    public static AlertDialog showPrivacyDialog(final Activity activity, final AgreeCallback callback) {
        String text = PrivacyUtil.getPrivacyDialogText();
        SpannableString message = new SpannableString(text);
        // Titles are searched with their book-title brackets, as they appear in the text; true
        // opens the privacy policy and false the user agreement.
        link(activity, message, text, "《" + PrivacyUtil.PRIVACY_TITLE + "》", true);
        link(activity, message, text, "《" + PrivacyUtil.USER_AGREEMENT_TITLE + "》", false);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Consent is saved before the callback, so code run by onAgree already
                        // sees it.
                        PrivacyUtil.setPrivacyAgreed(true);
                        PrivacyUtil.markDialogShowed();
                        callback.onAgree();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onDisagree();
                    }
                })
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        return dialog;
    }

    private static void link(final Activity activity, SpannableString message, String text, String title, final boolean isPolicy) {
        // Only the first occurrence of the title is linked; if the text lacks it, no span is added
        // and the dialog still shows.
        int start = text.indexOf(title);
        if (start >= 0) {
            message.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    PrivacyDocumentDialog.showPolicyDialog(activity, isPolicy);
                }
            }, start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
