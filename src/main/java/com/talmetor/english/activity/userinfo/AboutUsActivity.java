/*
 * Shows an about screen: onCreate reads the app's version name from the package manager, styles
 * the link labels, then writes the version and contact lines from AppConfig into the labels.
 * Clicks on the underlined labels go through onClick to small helpers. These helpers either ask
 * AppUtils to open a chat or group in the QQ app, or open PrivacyDocumentDialog for the privacy
 * policy or the user agreement. versionName is the only state carried from one step to the next.
 */
package com.talmetor.english.activity.userinfo;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.util.AppUtils;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.base.util.view.ViewStyler;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.config.AppConfig;
import com.talmetor.english.privacy.PrivacyDocumentDialog;

public class AboutUsActivity extends AppBaseActivity implements View.OnClickListener {

    @ViewId(value = R.id.tv_version)
    protected TextView versionText;

    @ViewId(value = R.id.tv_contact_qq)
    protected TextView qqServiceText;

    @ViewId(value = R.id.tv_contact_qqqun)
    protected TextView qqGroupText;

    @ViewId(value = R.id.tv_yinsizhengce)
    TextView privacyPolicyText;

    @ViewId(value = R.id.tv_yonghuxieyi)
    TextView userAgreementText;

    @ViewId(value = R.id.tv_contact_qq_go)
    protected TextView qqServiceGoText;

    @ViewId(value = R.id.tv_contact_qqqun_go)
    protected TextView qqGroupGoText;

    /**
     * Stays null if the package lookup throws; string concatenation in bindContactInfo then makes
     * the label read "版本：null".
     */
    private String versionName;

    /**
     * loadVersionName must run before bindContactInfo, because it fills versionName, which the
     * version label reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadVersionName();
        initView();
        bindContactInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * Flag 0 requests no extra package details, since only versionName is read; any exception is
     * caught and printed, leaving versionName as it was.
     */
    protected void loadVersionName() {
        try {
            versionName = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Paint.setFlags replaces the paint's whole flag set with just the underline flag, which
     * clears anti-aliasing, so each setFlags call has to come before its setAntiAlias(true); in
     * the other order the text would be underlined but jagged.
     */
    protected void initView() {
        //下划线
        privacyPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyText.getPaint().setAntiAlias(true);//抗锯齿

        userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreementText.getPaint().setAntiAlias(true);//抗锯齿

        privacyPolicyText.setText("隐私政策");
        userAgreementText.setText("用户协议");
        // 下划线
        qqServiceGoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        qqServiceGoText.getPaint().setAntiAlias(true);
        qqGroupGoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        qqGroupGoText.getPaint().setAntiAlias(true);
        ViewStyler.applyStyle(qqServiceText);
        ViewStyler.applyStyle(qqGroupText);
    }

    protected void bindContactInfo() {
        // Each label is plain concatenation, e.g. a qqNumber of 12345 gives "QQ    客 服：  12345".
        versionText.setText("版本：" + versionName);
        qqServiceText.setText("QQ    客 服：  " + AppConfig.qqNumber);
        qqGroupText.setText("QQ    群 聊：  " + AppConfig.qqGroup);
    }

    @Override
    @OnClick(value = {R.id.tv_contact_qq, R.id.tv_contact_qq_go, R.id.tv_contact_qqqun_go, R.id.tv_yonghuxieyi,
            R.id.tv_yinsizhengce}
    )
    public void onClick(View view) {
        // Dispatch is keyed by the clicked view's id; the privacy and agreement labels share one
        // handler, which tells them apart again by id.
        switch (view.getId()) {
            case R.id.tv_contact_qq_go:
                handleQqServiceAction();
                break;
            case R.id.tv_contact_qqqun_go:
                handleQqGroupAction();
                break;
            case R.id.tv_yinsizhengce:
            case R.id.tv_yonghuxieyi:
                handlePrivacyPolicyAction(view);
                break;
        }
    }

    /**
     * 处理隐私政策和用户协议点击
     *
     * @param view 被点击的视图
     */
    private void handlePrivacyPolicyAction(View view) {
        // true selects the privacy policy and false the user agreement; only these two ids are
        // routed here.
        boolean isPrivacyPolicy = (view.getId() == R.id.tv_yinsizhengce);
        PrivacyDocumentDialog.showPolicyDialog(activity, isPrivacyPolicy);
    }

    /**
     * 处理QQ服务点击（启动聊天）
     */
    private void handleQqServiceAction() {
        // openDefaultQQChat signals failure by returning false, which triggers the toast; on
        // success nothing is shown.
        if (!AppUtils.openDefaultQQChat(activity)) {
            ToastUtil.showMessage(activity,"QQ启动失败，请检查是否安装QQ。如已经安装，请手动打开QQ联系客服。");
        }
    }

    /**
     * 处理QQ群点击（启动群聊）
     */
    private void handleQqGroupAction() {
        // Same pattern for the group chat, and it shows the same failure text as the one-to-one
        // chat handler.
        if (!AppUtils.openDefaultQQGroup(activity)) {
            ToastUtil.showMessage(activity,"QQ启动失败，请检查是否安装QQ。如已经安装，请手动打开QQ联系客服。");
        }
    }

}
