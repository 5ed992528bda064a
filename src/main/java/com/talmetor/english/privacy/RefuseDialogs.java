/*
 * Shows a notice that can't be cancelled, given after the user declines consent. One button
 * recreates the activity so that its start-up runs again, and the other finishes the activity.
 */
package com.talmetor.english.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 不同意隐私政策时的提示：可以再看一次同意框，或者退出
 */
public class RefuseDialogs {

    public static AlertDialog showRefuseDialog(final Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage("需要同意《" + PrivacyUtil.PRIVACY_TITLE + "》和《" + PrivacyUtil.USER_AGREEMENT_TITLE
                        + "》才能继续使用，我们会严格保护您的个人信息。")
                .setCancelable(false)
                .setPositiveButton("再次查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // 重新创建启动页，会再次弹出同意框
                        activity.recreate();
                    }
                })
                .setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Finishing only closes this activity; nothing about consent is saved
                        // here.
                        activity.finish();
                    }
                })
                .show();
    }
}
