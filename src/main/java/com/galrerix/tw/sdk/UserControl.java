/*
 * Delivers SDK result codes on the UI thread: sendMsg posts a task to the GMSDK activity that
 * wraps the code and payload in a Message, passes it first to the internal callback and then to
 * CallBackManager.makeCallBack. The internal callback acts only on code 112, where it shows a
 * login-failure toast.
 */
package com.galrerix.tw.sdk;

import android.os.Message;
import android.widget.Toast;

import com.galrerix.tw.sdk.manager.CallBackManager;
import com.galrerix.tw.sdk.manager.GMCallback;

public class UserControl {
    private static final String TAG = UserControl.class.getName();
    /**
     * Internal listener that runs before the CallBackManager listeners; every listed code except
     * 112 falls through to a plain break.
     */
    private static GMCallback userCallBack = new GMCallback() {


        @Override
        public void onCallBack(Message msg) {
            switch (msg.what) {
                case 100://登录成功
                    break;
                case 110://FB分享成功
                    break;
                case 111://FB分享失败
                    break;
                case 112://FB登录失败
                    Toast.makeText(GMSDK.getActivity(), "登录失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 115://分享获得奖励
                case 116://分享成功
                case 200://游戏暂时维护
                case 201://账号登录成功
                case 400://广告播放完毕
                case 300://选则通道第一通道
                case 301://选则通道第二通道
                case 500:
                case 501:
                    break;
            }
        }
    };

    /**
     * Convenience form that sends the code with a null payload.
     */
    public static void sendMsg(int what) {
        sendMsg(what, null);
    }

    public static void sendMsg(final int what, final Object object) {
        // GMSDK.getActivity() must return an activity at call time, because the work is posted
        // through its runOnUiThread.
        GMSDK.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = what;
                msg.obj = object;
                userCallBack.onCallBack(msg);
                // Called after the internal callback, so both see the same code and payload, in
                // that order.
                CallBackManager.makeCallBack(what, object);
            }
        });
    }
}
