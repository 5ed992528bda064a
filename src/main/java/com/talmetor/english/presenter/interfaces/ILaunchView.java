/*
 * View contract with one call, startToMain, for presenters to invoke.
 */
package com.talmetor.english.presenter.interfaces;

import com.talmetor.english.presenter.base.IBaseView;

public interface ILaunchView extends IBaseView {
    void startToMain();
}
