/*
 * Base fragment that inflates its layout once and reuses that view on later onCreateView calls. On
 * first inflation the subclass hooks run in a fixed order: setupView, view binding, initSavedState
 * when saved state exists, initViews, then initData. initArguments runs earlier, in onCreate, with
 * the cached arguments bundle. The find and text helpers all look up views inside rootView.
 */
package com.velvolor.base.activity;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment {

    protected Context context;

    protected LayoutInflater inflater;
    protected View rootView;
    protected Bundle arguments;

    /**
     * 获取布局文件的ID
     *
     * @return
     */
    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Non-null only between onAttach and onDetach.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // Called even when the fragment has no arguments, so overrides must accept null.
        initArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept rootView is first removed from its old parent, because a view can have only one
        // parent and the returned view is added again. In this path no init hook runs, so saved
        // state passed to this call is not restored.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(getLayoutId(), container, false);
            this.inflater = inflater;
            //给rootView做一些初始化操作，如：rootView.setOnClickListener(listener);
            setupView(rootView);
            ButterKnife.bind(this, rootView);
            if (savedInstanceState != null) {
                initSavedState(savedInstanceState);
            }
            initViews(rootView);
            initData();
        }

        return rootView;
    }

    protected void setupView(View rootView) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, getSerializableArg returns null.
        if (arguments != null) {
            arguments = null;
        }
    }

    /**
     * 1
     * 解析Bundle中数据
     */
    protected void initArguments(Bundle arguments) {

    }

    /**
     * 2
     * 恢复保存的状态
     *
     * @param savedInstanceState
     */
    protected void initSavedState(Bundle savedInstanceState) {

    }

    /**
     * 3
     * 初始化view，如：findViewById
     *
     * @param rootView
     */
    protected void initViews(View rootView) {

    }

    /**
     * 4
     * 加载数据
     */
    protected void initData() {

    }

    // 为了避免每次调用findViewById()都要强制转型
    protected <T extends View> T findView(int id) {
        // Throws NullPointerException if called before onCreateView has set rootView; the cast is
        // unchecked.
        return (T) rootView.findViewById(id);
    }

    protected <T extends Serializable> T getSerializableArg(String key) {
        return arguments == null ? null : (T) arguments.getSerializable(key);
    }

    /**
     * Null or empty text leaves the view's current text unchanged.
     */
    protected void setText(int textViewId, String text) {
        TextView textView = findView(textViewId);
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    protected void setTextOrDefault(int textViewId, String text, String defText) {
        TextView textView = findView(textViewId);
        if (TextUtils.isEmpty(text)) {
            textView.setText(defText);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Non-empty text is set without making the view visible, so a view hidden by an earlier call
     * stays hidden.
     */
    protected void setTextOrHide(int textViewId, String text) {
        TextView textView = findView(textViewId);
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Returns the view cast to the caller's type, for example TextView t = hideView(id).
     */
    protected <T extends View> T hideView(int id) {
        View v = findView(id);
        v.setVisibility(View.GONE);
        return (T) v;
    }

    protected <T extends View> T showView(int id) {
        View v = findView(id);
        v.setVisibility(View.VISIBLE);
        return (T) v;
    }

    protected void setViewInvisible(int id) {
        View v = findView(id);
        v.setVisibility(View.INVISIBLE);
    }

}
