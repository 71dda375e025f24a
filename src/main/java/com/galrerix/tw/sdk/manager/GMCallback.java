package com.galrerix.tw.sdk.manager;

import android.os.Message;

/**
 * msg.what carries the event code and msg.obj its payload, which is null when sent through
 * makeCallBack(int).
 */
public interface GMCallback {

    //call back to outer and let them catching the event
    void onCallBack(Message msg);
}
