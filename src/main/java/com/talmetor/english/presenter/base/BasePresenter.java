/*
 * Holds one view of type T between attachView and detachView; subclasses reach it through mView,
 * which is null after detaching.
 */
package com.talmetor.english.presenter.base;

public class BasePresenter<T extends IBaseView> {
    protected T mView;
    protected String TAG = "";

    public void attachView(T view) {
        // TAG takes the runtime subclass name, so each presenter logs under its own class.
        TAG = this.getClass().getSimpleName();
        this.mView = view;
    }

    public T getmView() {
        return mView;
    }

    public void detachView() {
        if (mView != null) {
            mView = null;
        }
    }
}
