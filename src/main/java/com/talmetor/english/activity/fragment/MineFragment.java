/*
 * "Mine" tab that shows the user's settings rows and acts on them. onCreateView inflates the
 * layout, binds the @ViewId fields, and then runs initView and initData. initData writes the
 * night-mode label, which depends on those bindings. Clicks reach onClick through the @OnClick id
 * list, which toggles night mode, opens the feedback, about and disclaimer screens, shares a text,
 * or opens this app's page in an app store. updateUserInfoUi runs both when the view is built and
 * on each resume.
 */
package com.talmetor.english.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.util.DebugLog;
import com.brinotia.base.util.settings.DisplaySettings;
import com.brinotia.base.view.widget.CircleImageView;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.activity.userinfo.AboutUsActivity;
import com.talmetor.english.activity.userinfo.FeedBackActivity;
import com.talmetor.english.activity.userinfo.MianZeActivity;
import com.talmetor.english.tools.ShareHelper;

public class MineFragment extends BaseTabFragment implements View.OnClickListener {

    @ViewId(value = R.id.iv_more_line)
    ImageView ivMoreLine;
    @ViewId(value = R.id.tv_state_daynight)
    TextView tvStateDaynight;
    @ViewId(value = R.id.rl_myitem_daynight)
    RelativeLayout rlDaynight;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DebugLog.debug(TAG+" onAttach context   activity="+activity);
    }

    @Override
    public void onAttach(Activity acty) {
        super.onAttach(acty);
        DebugLog.debug(TAG+" onAttach context  activity="+acty);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_mine,null,false);
        // Binding has to come before initData, which writes to tvStateDaynight.
        ViewInjector.bindView(this, rootView);
        initView(rootView);
        initData();
        return rootView;
    }
    @com.brinotia.base.inject.ViewId(value = R.id.iv_user_head)
    CircleImageView ivUserHead;
    @com.brinotia.base.inject.ViewId(value = R.id.tv_user_name)
    TextView tvUserName;
    @com.brinotia.base.inject.ViewId(value = R.id.rl_user_login)
    RelativeLayout rlUserLogin;
    @com.brinotia.base.inject.ViewId(value = R.id.tv_vip_leftdays)
    TextView tvVipLeft;
    @com.brinotia.base.inject.ViewId(value = R.id.btn_login)
    Button btnLogin;
    @com.brinotia.base.inject.ViewId(value = R.id.rl_myitem_more)
    RelativeLayout rlMyitemMore;
    @com.brinotia.base.inject.ViewId(value = R.id.iv_vip)
    ImageView ivVip;

    View rootView;

    @Override
    public void onResume() {
        super.onResume();
        updateUserInfoUi();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    protected void initView(View view) {
        DebugLog.error(TAG + "  initView activity=" + activity);

        updateUserInfoUi();

    }

    public void initData() {
        DebugLog.error(TAG + "  initView activity=" + activity);
        // activity is non-null here because onCreateView runs after onAttach. The label reads
        // "已开启" (on) or "已关闭" (off), according to the current night-mode setting.
        tvStateDaynight.setText(DisplaySettings.isNightMode(activity) ? "已开启" : "已关闭");
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * Ids in this list that have no case below, such as the user head, login button and exit row,
     * do nothing when clicked.
     */
    @OnClick(value = {R.id.iv_user_head,R.id.tv_user_name,R.id.rl_user_login,R.id.btn_login,R.id.rl_myitem_more,R.id.rl_myitem_daynight,R.id.rl_myitem_feedback,R.id.rl_myitem_share,R.id.rl_myitem_comment,R.id.rl_myitem_about,R.id.rl_myitem_mianze,R.id.rl_myitem_download,R.id.rl_myitem_exit,R.id.iv_vip})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //夜间模式
            case R.id.rl_myitem_daynight:
                // The label is set from the stored setting after the toggle, so it shows the value
                // that is now saved. The host is then cast to AppBaseActivity to refresh its mask,
                // which throws ClassCastException if the host is any other activity.
                DisplaySettings.toggleNightMode(activity);
                tvStateDaynight.setText(DisplaySettings.isNightMode(activity) ? "已开启" : "已关闭");
                ((AppBaseActivity) activity).refreshMaskView();
                break;
            case R.id.rl_myitem_feedback:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.rl_myitem_comment:
                startGoodComment();
                break;
            case R.id.rl_myitem_about:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.rl_myitem_mianze:
                startActivity(new Intent(getActivity(), MianZeActivity.class));
                break;
            case R.id.rl_myitem_share:
                // The shared text comes from the share_def1 string resource and is passed with a
                // null callback.
                String shareMsg = getResources().getString(R.string.share_def1) ;
                ShareHelper.shareTextToAppWithCallback(activity, shareMsg, true, null);
                break;

        }
    }


    private void updateUserInfoUi() {

    }

    private void startGoodComment() {
        // Uses the host's own package name, so the store page opened is the one for this app.
        startGoodComment(activity.getPackageName());
    }

    private void startGoodComment(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If starting the intent throws, for example when no app handles the URI, the same intent
        // is retried with FLAG_ACTIVITY_NEW_TASK. If that also throws, the user sees a long toast
        // saying the store cannot be launched and asking them to check that a store app is
        // installed. Both attempts use request code 101.
        try {
            startActivityForResult(intent, 101);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent2, 101);
            } catch (Exception e2) {
                Toast.makeText(activity, "无法启动商城，请检查是否安装商城应用", Toast.LENGTH_LONG).show();
                e2.printStackTrace();
            }
        }
    }
}
