/*
 * Runs as a started Android service that retries reporting stored payment notifications to the pay
 * URL from ConfigManager. onCreate starts a worker thread that sets the first delay and posts one
 * runnable to the handler. Each run reads the pending list from PayInfoOrder and sends only its
 * first entry. After the reply it records success or failure and reschedules itself with a delay
 * that grows through getInterval. The service stops itself when the list is empty or no activity
 * is available, and onDestroy clears the handler so no queued retry outlives it.
 */
package com.galrerix.tw.sdk.util;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.gm88.gmutils.SDKLog;
import com.galrerix.tw.sdk.GMSDK;
import com.galrerix.tw.sdk.base.AfFbEvent;
import com.galrerix.tw.sdk.listenner.HttpRequestCallback;
import com.galrerix.tw.sdk.listenner.NotifyFaiedCallback;
import com.galrerix.tw.sdk.manager.GmHttpManager;
import com.galrerix.tw.sdk.model.PayNotify;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFailedService extends Service {


    public static final String TAG = PayFailedService.class.getName();
    /**
     * Retry delay in seconds, where 0 means no delay has been chosen yet; getInterval advances it
     * before each post.
     */
    private int intervalTime = 0;

    /**
     * Created while the service is constructed on the main thread, so it is bound to the main
     * looper and every posted retry runs there. Only Runnables are posted, so handleMessage adds
     * nothing.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


        }
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        SDKLog.d(TAG, "[PayFailedService is onCreat] ....");


        new Thread(){
            @Override
            public void run() {
                super.run();
                // The first call moves intervalTime from 0 to 5, so the first attempt runs about
                // five seconds after creation.
                getInterval();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps a reference to this runnable so the HTTP callbacks can post it
                        // again.
                        final Runnable resend = this;


                        // With no current activity from GMSDK, the service stops without sending
                        // anything.
                        if (GMSDK.getActivity() == null) {
                            stopSelf();
                            return;
                        }




                        // A fresh list is read on every run. Only entry 0 is sent, and the rest
                        // wait for later runs.
                        final List<PayNotify> payNotifyList = PayInfoOrder.doGetNotifyFailed();

                        if (payNotifyList.size() > 0){
                            SDKLog.d(TAG, "[payNotifyList.size()] ...." + payNotifyList.size());


                            GmHttpManager.doPostPaySucc(ConfigManager.getInstance().getPay_url(), payNotifyList.get(0).getResponseCode(),
                                    payNotifyList.get(0).getPurchaseData(), payNotifyList.get(0).getDataSignature(), new HttpRequestCallback() {
                                        @Override
                                        public void onSuccess(String requestData) {


                                            try {
                                                // The orderId is read from the purchase JSON for the
                                                // events. If the key is missing or the JSON is
                                                // malformed, the events are skipped, but the success
                                                // is still recorded below.
                                                JSONObject jsonObject = new JSONObject(payNotifyList.get(0).getPurchaseData());
                                                String orderId = jsonObject.getString("orderId");
                                                //支付成功
                                                Bundle paramsFb = new Bundle();
                                                paramsFb.putString("fb_success",orderId);

                                                Map<String,Object> paramsAf = new HashMap<>();
                                                paramsAf.put("af_success",orderId);

                                                Bundle paramsFire = new Bundle();
                                                paramsFire.putString("success", orderId);

                                                // Passes three event names, each with its own
                                                // parameter set carrying the orderId.
                                                AfFbEvent.doEvent("fb_got_paysuccess","af_got_paysuccess","fire_got_paysuccess",paramsFb,paramsAf,paramsFire);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }


                                            // Marks this purchase, identified by its data and
                                            // signature, as delivered in PayInfoOrder.
                                            PayInfoOrder.doNotifySucc(payNotifyList.get(0).getPurchaseData(), payNotifyList.get(0).getDataSignature());

                                            // Checks the list captured for this run. When it is
                                            // not empty, the runnable is re-posted, and that next
                                            // run stops the service if PayInfoOrder then reports
                                            // nothing pending.
                                            if (payNotifyList.isEmpty()) {
                                                stopSelf();
                                            } else {
                                                getInterval();
                                                // intervalTime is in seconds; multiplying by 1000
                                                // gives the millisecond delay that postDelayed
                                                // expects.
                                                handler.postDelayed(resend, intervalTime * 1000);
                                            }


                                        }

                                        @Override
                                        public void onFail(String message) {


                                            // Records one more failed attempt for this purchase
                                            // before the retry is scheduled.
                                            PayInfoOrder.doNotifyFailed(payNotifyList.get(0).getPurchaseData(), payNotifyList.get(0).getDataSignature(), new NotifyFaiedCallback() {
                                                @Override
                                                public void enough() {

                                                    //次数超了，doNotifyFailed 已移除这条记录
                                                }
                                            });
                                            getInterval();
                                            // Reschedules even after a failure, so the same entry
                                            // is tried again on the next run if it is still first
                                            // in the list.
                                            handler.postDelayed(resend, intervalTime * 1000);


                                        }
                                    });


                        }else {
                            // Nothing is pending, so the service stops; onDestroy then clears the
                            // handler.
                            stopSelf();
                        }



                    }
                }, intervalTime * 1000);
            }
        }.start();



    }




    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {




        // Default handling only. All work starts in onCreate, so a repeated startService call does
        // not begin a second retry loop.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending retry so that none runs after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Backoff in seconds: 0 becomes 5, then 10, 20, 30, 40, 50 and 60, after which it stays at 60.
     * Every step from 10 upward adds 10, so the value lands exactly on 60.
     */
    private void getInterval(){
        if (intervalTime == 0){
            intervalTime = 5;
        }else if(intervalTime == 5){
            intervalTime = 10;
        }else if (intervalTime == 60){
            intervalTime = 60;
        }else {

            intervalTime += 10;
        }
    }
}
