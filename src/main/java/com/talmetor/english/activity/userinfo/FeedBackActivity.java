/*
 * Collects a feedback description and an optional contact, posts them with ServerUtil.postFeedBack
 * and reports the outcome in a toast. The submit button's listener runs validateAndSubmit. It
 * rejects an empty description and stops when the device is offline, before submitFeedBack sends
 * anything. A caller may prefill the description through the EXTRA_DEF_MSG intent extra, which
 * initData reads once at creation.
 */
package com.talmetor.english.activity.userinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotia.base.callback.HttpCallback;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.util.DebugLog;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.base.util.net.NetworkUtils;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.config.AppConfig;
import com.talmetor.english.server.myrequst.ServerUtil;

/**
 * 意见反馈
 */
public class FeedBackActivity extends AppBaseActivity {

    private static final String TAG = FeedBackActivity.class.getSimpleName();
    /**
     * Intent extra key; a caller puts a string under it to prefill the description box.
     */
    public static final String EXTRA_DEF_MSG = "key_defmsg";

    @ViewId(value = R.id.et_description)
    EditText descriptionEdit;

    @ViewId(value = R.id.et_contact)
    EditText contactEdit;

    @ViewId(value = R.id.btn_submit)
    TextView submitButton;

    @ViewId(value = R.id.tv_tips)
    TextView tipsText;

    String defaultMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    protected void initView() {
        DebugLog.debug(TAG, TAG + " initView***********");

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
    }

    /**
     * Only a non-empty extra replaces the description; a missing or empty one leaves the box as
     * laid out. The tips line is built from AppConfig's contact values each time.
     */
    protected void initData() {
        defaultMessage=getIntent().getStringExtra(EXTRA_DEF_MSG);
        tipsText.setText("因很多玩家提交的微信号无法添加和QQ号码有问题验证，\n建议您可以直接添加客服QQ "+AppConfig.qqNumber+" 或者客服微信 "+
                AppConfig.serviceAccount+"反馈！");
        if (!TextUtils.isEmpty(defaultMessage)){
            descriptionEdit.setText(defaultMessage);
        }
    }

    /**
     * 验证输入并提交反馈
     */
    private void validateAndSubmit() {
        // Both inputs are trimmed, so a description of "   " becomes "" and gets the not-null
        // toast instead of a request.
        String contact = contactEdit.getText().toString().trim();
        String description = descriptionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            ToastUtil.show(activity.getBaseContext(), activity.getResources().getString(R.string.description_is_not_null), 0);
        } else {
            //检查网络状态
            if (!NetworkUtils.isConnected(activity)) {
                ToastUtil.showMessage(activity,
                        "网络未连接无法提交，可直接联系客服QQ"+AppConfig.qqNumber);
                return;
            }
            // Both branches make the same call, so an empty contact is still submitted as "".
            if(!TextUtils.isEmpty(contact)) {
                submitFeedBack(description, contact);
            }else{
                submitFeedBack(description, contact);
            }
        }
    }


    /**
     * 提交反馈信息
     *
     * @param description 反馈内容
     * @param contact     联系方式
     */
    private void submitFeedBack(String description, String contact) {
        // postFeedBack takes contact before description, the reverse of this method's parameter
        // order.
        ServerUtil.postFeedBack(activity, contact, description, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                // The server result arrives as an Object and is cast to Boolean as the success
                // flag.
                handleResult((Boolean) result);
            }

            public void handleResult(Boolean success) {
                if (success) {
                    ToastUtil.showMessage(activity, "提交成功，还可以直接联系客服QQ"+AppConfig.qqNumber);
                } else {
                    ToastUtil.showMessage(activity, "提交失败，请检查网络或联系客服QQ"+AppConfig.qqNumber);
                }
                // The inputs are cleared after a success callback whether the flag is true or
                // false; onFailed leaves them filled in.
                descriptionEdit.setText("");
                contactEdit.setText("");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                ToastUtil.showMessage(activity, "提交失败，请检查网络或联系客服QQ"+AppConfig.qqNumber);
            }
        });
    }


}
