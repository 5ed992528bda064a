/*
 * Ties a presenter to the activity's lifetime: the subclass builds it in createPresenter, it is
 * attached to this view before AppBaseActivity.onCreate runs, and it is detached after onDestroy.
 */
package com.talmetor.english.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.talmetor.english.presenter.base.BasePresenter;
import com.talmetor.english.presenter.base.IBaseView;

public abstract class MvpBaseActivity<V extends IBaseView, P extends BasePresenter<V>> extends AppBaseActivity implements IBaseView {

    private P presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 在父类onCreate()之前创建并绑定Presenter
        initPresenter();
        super.onCreate(savedInstanceState);
    }

    /**
     * Fails fast with NullPointerException when createPresenter returns null; the cast to V
     * assumes the subclass implements V.
     */
    private void initPresenter() {
        if (presenter == null) {
            presenter = createPresenter();        // 创建Presenter
        }
        if (presenter == null) {
            throw new NullPointerException("presenter is null");
        }
        presenter.attachView((V) this);        // 绑定View
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public P getPresenter(){
        return presenter;
    }

    protected abstract P createPresenter();
}
