/*
 * Displays a fixed disclaimer text on its own screen. onCreate calls initData, which fills the
 * single label once; the contact lines inside the text are taken from AppConfig.
 */
package com.talmetor.english.activity.userinfo;

import android.os.Bundle;
import android.widget.TextView;

import com.brinotia.base.inject.ViewId;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.config.AppConfig;

public class MianZeActivity extends AppBaseActivity {
    @ViewId(value = R.id.tv_mianze)
    TextView agreementText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mianze;
    }

    /**
     * Left empty; this screen only sets its text in initData.
     */
    protected void initView() {
    }

    protected void initData() {
        agreementText.setText(getAgreementContent());
    }

    /**
     * The text is built anew on each call, so it uses AppConfig's current qqNumber and email. Each
     * paragraph starts with full-width spaces and is separated from the next by a blank line.
     */
    private String getAgreementContent() {
    return "　　本应用出于公益目的，向使用者提供非营利性播放及下载，内容主要涉及儿歌故事等作品，且我们并不提供收费观看和收费下载服务。\u00a0\n\n　　"
            + "您可将应用的内容或服务用于个人学习、研究或欣赏，及其他非商业性或非盈利性用途，但应遵守相关法律的规定，不得侵犯权利人的合法权利。以外，若将任何内容用于其他营利性的用途时，须征得相关权利人的许可，并支付报酬。\n\n"
            + "　　我们高度尊重作品版权，坚决反对任何违反版权法律的行为。本应用的部分内容源自网友的分享和上传，其版权状况未知或我方无法明晰；如权利人发现有关资源涉及侵犯知识产权或者投诉建议，可通过以下方式联系我们。\n\n"
            + "　　权利人投诉或建议，应提供证明权属的资料。如果情况属实，我们会在3个工作日之内处理，并移除任何侵权或高度疑似侵权的作品。\n\n"
            + "　　联系QQ："+ AppConfig.qqNumber+"\n\n"
            + "　　联系邮箱："+AppConfig.email;
    }


}
