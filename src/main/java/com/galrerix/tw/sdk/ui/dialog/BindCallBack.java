/*
 * Defines callbacks for the three outcomes of a binding flow: failure, success and cancellation.
 */
package com.galrerix.tw.sdk.ui.dialog;

public interface BindCallBack {
    void BindFailed();

    void BindSuccess();

    void BindCancel();
}
