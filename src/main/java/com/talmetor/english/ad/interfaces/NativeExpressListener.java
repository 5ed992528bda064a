/*
 * Callback contract with a single event, fired when a native express ad closes.
 */
package com.talmetor.english.ad.interfaces;

public interface NativeExpressListener {
    void onAdClose();

}
