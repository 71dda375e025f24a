/*
 * Keeps one shared instance holding a GMCallback listener and an ADCallBack, and forwards event
 * codes to that listener. Callers register with setCallback first; each makeCallBack variant then
 * hands a Message to onCallBack, or logs a warning and drops the event when no listener is set.
 */
package com.galrerix.tw.sdk.manager;

import android.os.Message;
import android.util.Log;

import com.galrerix.tw.sdk.ADCallBack;

public class CallBackManager {

    private final static String TAG = CallBackManager.class.getName();
    private static CallBackManager mInstance = null;
    private GMCallback mCallBack;

    private ADCallBack mAdCallBack ;

    private static Object object = new Object() ;
    private CallBackManager() {
    }



    /**
     * Creates the instance on first call, testing for null before and again inside the lock on
     * object.
     */
    public static CallBackManager getInstance() {
        if (mInstance == null) {
            synchronized (object) {
                if (mInstance == null) {
                    mInstance = new CallBackManager();
                }
            }
        }
        return mInstance;
    }

    public void setCallback(GMCallback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public ADCallBack getmAdCallBack() {
        return mAdCallBack;
    }

    public void setmAdCallBack(ADCallBack mAdCallBack) {
        this.mAdCallBack = mAdCallBack;
    }

    /**
     * True once setCallback received a non-null listener; passing null turns it false again.
     */
    public static boolean isCallBackSet() {
        return getInstance().mCallBack != null;
    }


    /**
     * Wraps the code in a new Message (e.g. what 3, obj null) and calls onCallBack directly, not
     * through a Handler.
     */
    public static void makeCallBack(int what, Object obj) {
        if (!isCallBackSet()) {
            Log.w(TAG, "[ERROR] did not set callback !!!");
            return;
        }
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        getInstance().mCallBack.onCallBack(msg);
    }

    public static void makeCallBack(int what) {
        makeCallBack(what, null);
    }

    /**
     * Sends the caller's Message as is, with the same missing-listener check.
     */
    public static void makeCallBack(Message msg) {
        if (!isCallBackSet()) {
            Log.w(TAG, "[ERROR] did not set callback !!!");
            return;
        }
        getInstance().mCallBack.onCallBack(msg);
    }

}
