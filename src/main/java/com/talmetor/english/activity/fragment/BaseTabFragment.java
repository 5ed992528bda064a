/*
 * Base class for the app's tab fragments. It holds each tab's title and icon id, keeps the host
 * activity in a field from attach until detach, and reports page start and end to Umeng analytics
 * when the tab's user-visible hint changes. Analytics pages are keyed by the concrete subclass's
 * simple name. Subclasses must supply onCreateView and read the activity field from their own
 * setup and click code.
 */
package com.talmetor.english.activity.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinotia.base.util.DebugLog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseTabFragment extends Fragment{


    /**
     * Set by both onAttach overloads and set back to null in onDetach, so subclass code that reads
     * it after detach gets null.
     */
    protected Activity activity;

    protected String TAG = this.getClass().getSimpleName();

    private String title;

    private int iconId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = this.getActivity();
        // TAG becomes the concrete subclass name, so logs and analytics pages are keyed per tab.
        // It already holds that name before attach, as the field is set the same way.
        TAG = this.getClass().getSimpleName();
        DebugLog.debug(TAG+" onAttach context  activity="+activity);
    }

    @Override
    public void onAttach(Activity acty) {
        super.onAttach(acty);
        activity = this.getActivity();
        TAG = this.getClass().getSimpleName();
        DebugLog.debug(TAG+" onAttach Fragment activity="+acty);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
        DebugLog.error(TAG+" onDetach Fragment activity="+activity);
    }

    /**
     * Holds the tag of a page whose onPageStart has been sent, or "emptyFragment" when none is
     * open, so that onPageEnd is sent only after a matching start. For example, if the hint is
     * false before it was ever true, TAG differs from "emptyFragment" and nothing is reported. A
     * true then a false sends a start, then an end, and resets the value.
     */
    String preTag="emptyFragment";
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.error(TAG+" setUserVisibleHint isVisibleToUser="+isVisibleToUser+"  TAG="+TAG+"  preTag="+preTag);

        if (isVisibleToUser) {
            //显示的时
            MobclickAgent.onPageStart(TAG);
            DebugLog.error(" setUserVisibleHint****************onPageStart TAG="+TAG);
            preTag=TAG;
        }else {
            if (TAG.equals(preTag)) {
                //隐藏的时候
                MobclickAgent.onPageEnd(TAG);
                DebugLog.error(" setUserVisibleHint****************onPageEnd TAG="+TAG);
                preTag="emptyFragment";
            }
        }
    }

    @Override
    public abstract View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);





    /**
     * Hook that subclasses may override; the base version does nothing.
     */
    public void onViewShow(){

    }
}
