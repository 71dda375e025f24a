// Stand-in for the Facebook Android SDK (com.facebook.FacebookCallback) in this
// project, not the real SDK: the callback the stand-in login flow reports to.
package com.facebook;

public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
