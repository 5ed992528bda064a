/*
 * Shows the full privacy policy when isPrivacyPolicy is true and the user agreement otherwise,
 * with one button whose null listener just closes the dialog.
 */
package com.talmetor.english.privacy;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 隐私政策、用户协议全文对话框
 */
public class PrivacyDocumentDialog {

    public static AlertDialog showPolicyDialog(Activity activity, boolean isPrivacyPolicy) {
        return new AlertDialog.Builder(activity)
                .setTitle(isPrivacyPolicy ? PrivacyUtil.PRIVACY_TITLE : PrivacyUtil.USER_AGREEMENT_TITLE)
                .setMessage(isPrivacyPolicy ? PrivacyUtil.getPrivacyPolicyText() : PrivacyUtil.getUserAgreementText())
                .setPositiveButton("我知道了", null)
                .show();
    }
}
