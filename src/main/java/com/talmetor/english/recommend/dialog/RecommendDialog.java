/*
 * Builds the exit confirmation. Exit calls onExit and Cancel only closes the dialog. When a
 * RecommendApp is given, the message names it and a neutral button calls onOpen.
 */
package com.talmetor.english.recommend.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talmetor.english.recommend.model.RecommendApp;

/**
 * 退出确认框，有推荐应用时多一个“去看看”
 */
public class RecommendDialog {

    public interface Callback {
        void onOpen();

        void onExit();
    }

    public static AlertDialog showRecommendDialog(Activity activity, RecommendApp app, final Callback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("退出")
                .setMessage(app == null ? "确定要退出吗？" : "确定要退出吗？喜欢「" + app.appName + "」的话，去给个好评吧！")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExit();
                    }
                })
                .setNegativeButton("取消", null);
        // The neutral button is added only when an app is given, so onOpen is never called when
        // app is null.
        if (app != null) {
            builder.setNeutralButton("去看看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onOpen();
                }
            });
        }
        return builder.show();
    }
}
