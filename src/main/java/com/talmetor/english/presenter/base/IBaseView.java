package com.talmetor.english.presenter.base;

/**
 * Marker interface for views attached to a presenter.
 */
public interface IBaseView {
}
