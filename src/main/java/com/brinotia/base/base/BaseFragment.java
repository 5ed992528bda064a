/*
 * Base fragment that inflates its layout once and keeps it in rootView for the fragment's
 * lifetime. The first onCreateView runs initView, view binding, restoreState, afterViewCreated and
 * initData in that order. Later calls only detach the cached view from its old parent and return
 * it. Arguments are read once in onCreate through initArguments, and the find, text and visibility
 * helpers look views up inside rootView.
 */
package com.brinotia.base.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.base.inject.ViewInjector;

import java.io.Serializable;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is not attached.
     */
    protected Context context;
    /**
     * Kept across view recreation; this is what makes the setup steps in onCreateView run only
     * once per instance.
     */
    protected View rootView;
    protected LayoutInflater layoutInflater;
    /**
     * Cached in onCreate and cleared in onDestroy; getSerializableArg returns null once it is
     * cleared.
     */
    protected Bundle arguments;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        initArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later call the cached view may still sit in the previous container; removing it
        // first lets the framework add it to the new one, since a view can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // attachToRoot is false because the framework adds the returned view to the container
            // itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
            layoutInflater = inflater;
            initView(rootView);
            ViewInjector.bindView(this, rootView);
            // State is restored only on the first inflation; when rootView is reused, a saved
            // bundle is not passed to restoreState.
            if (savedInstanceState != null) {
                restoreState(savedInstanceState);
            }
            afterViewCreated(rootView);
            initData();
        }
        return rootView;
    }

    /**
     * 初始化数据,并将数据添加到View
     *
     * @param rootView view
     */
    protected void initView(View rootView) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        arguments = null;
    }

    /**
     * 处理所需参数
     *
     * @param arguments
     */
    protected void initArguments(Bundle arguments) {

    }

    /**
     * 获取布局id
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * view创建完毕
     *
     * @param rootView rootView
     */
    protected void afterViewCreated(View rootView) {

    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    protected <T extends View> T findView(int viewId) {
        // Usable only after onCreateView has set rootView; the cast is unchecked, so a wrong type
        // fails where the result is assigned.
        return (T) rootView.findViewById(viewId);
    }

    /**
     * 获得传递过来的序列化参数
     *
     * @param key the key of data
     * @return data
     */
    protected <T extends Serializable> T getSerializableArg(String key) {
        return (T) (arguments == null ? null : arguments.getSerializable(key));
    }

    /**
     * 安全的设定下文本，如果为查询为null,或者为空串，不更改text
     *
     * @param viewId view的id
     * @param text   text
     */
    protected void setText(int viewId, String text) {
        TextView textView = findView(viewId);
        // Null or empty text leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(text))
            textView.setText(text);
    }

    /**
     * 设置文本，空值则为为默认的
     *
     * @param viewId       view的id
     * @param text         数据
     * @param defaultValue 默认值
     */
    protected void setTextOrDefault(int viewId, String text, String defaultValue) {
        TextView textView = findView(viewId);

        if (TextUtils.isEmpty(text)) {
            textView.setText(defaultValue);
        } else {
            textView.setText(text);
        }
    }

    /**
     * 设置文本,如果text为空,隐藏view
     *
     * @param viewId view的id
     * @param text   text
     */
    protected void setTextOrHide(int viewId, String text) {
        TextView textView = findView(viewId);

        // A non-empty text is set without touching visibility, so a view hidden by an earlier
        // empty call stays hidden.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    /**
     * 隐藏view
     *
     * @param viewId view的id
     * @return view
     */
    protected <T extends View> T goneView(int viewId) {
        T view = findView(viewId);
        view.setVisibility(View.GONE);
        return view;
    }

    /**
     * 显示view
     *
     * @param viewId view的id
     * @return view
     */
    protected <T extends View> T showView(int viewId) {
        T view = findView(viewId);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * 设置View不可见，但占据位置
     *
     * @param viewId
     */
    protected void invisibleView(int viewId) {
        // INVISIBLE keeps the view's layout space, unlike goneView.
        findView(viewId).setVisibility(View.INVISIBLE);
    }


    /**
     * onsaveInstanceState()中传递的状态信息通过该方法获得
     * 在onCreateView()中被回调
     *
     * @param savedInstanceState ins
     */
    protected void restoreState(Bundle savedInstanceState) {

    }


}
