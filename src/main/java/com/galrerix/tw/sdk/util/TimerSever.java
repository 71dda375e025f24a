/*
 * Runs as a started service that counts how long the app stays alive in five-minute ticks and
 * prompts for a rating at configured play times. A Handler message scheduled in onCreate fires
 * every TIMETAG milliseconds. Each tick raises a saved counter, compares it with the configured
 * hours, then schedules the next tick. The loop ends when the service is destroyed or stops itself
 * because the SDK no longer has an activity.
 */
package com.galrerix.tw.sdk.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import com.gm88.gmutils.SDKLog;
import com.galrerix.tw.sdk.base.Config;
import com.galrerix.tw.sdk.GMSDK;
import com.galrerix.tw.sdk.base.EventInfo;
import com.global.sdk.ui.dialog.DialogPresenter;

import java.util.List;

public class TimerSever extends Service {

    public static final String TAG = TimerSever.class.getName();

    private static final int UPDATE_MESSAGE = 1000;
    /**
     * 300000 ms is five minutes, so twelve ticks make one hour.
     */
    public static final int TIMETAG =  300000;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKLog.d(TAG, "[TimerSever is onCreat] ....");
        Message message = handler.obtainMessage();
        message.what = UPDATE_MESSAGE;
        // The first tick comes five minutes after creation, not immediately.
        handler.sendMessageDelayed(message, TIMETAG);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the service, so ticks
     * run on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_MESSAGE:
                    //存活计数+1（每5分钟），检查评价时间是否到达
                    updateCount();
                    Message message = handler.obtainMessage();
                    message.what = UPDATE_MESSAGE;
                    // Rescheduling after each tick keeps the loop going; without it only one tick
                    // would run.
                    handler.sendMessageDelayed(message, TIMETAG);
                    break;
                default:
                    break;
            }
        }
    };

    private void updateCount() {
        if(GMSDK.getActivity() == null){
            stopSelf();
            return;
        }

        // The counter is kept in shared preferences, so it keeps growing across service and app
        // restarts.
        SharedPreferencesUtil.saveInt(EventInfo.SP_APP_LIVE_TIME ,
                (SharedPreferencesUtil.getInt(EventInfo.SP_APP_LIVE_TIME,0) + 1) );
        if (Config.getInstance().getSetting() == null) {
            return;
        }
        if (!Config.getInstance().getSetting().getEvaluation().getPlay_time().equals("")) {
            String[] strings = Config.getInstance().getSetting().getEvaluation().getPlay_time().split(",");
            for (int i = 0; i < strings.length; i++) {
                // play_time lists hours separated by commas; with "1,3" the prompt triggers when
                // the counter reaches 12 and 36. Equality makes each value fire once as the
                // counter passes it.
                if ( SharedPreferencesUtil.getInt(EventInfo.SP_APP_LIVE_TIME ,0) ==
                        Integer.parseInt(strings[i]) * 12

                    ) {  //到达指定时间
                    if (isBackground(GMSDK.getActivity())) {
                        // In the background the prompt is only flagged to be shown later instead
                        // of opening a dialog.
                        Config.getInstance().setShouldSHowAccess(true);
                    } else {
                        DialogPresenter.gotoAccessDialog();
                    }
                }
            }
        }
    }

    public static boolean isBackground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    SDKLog.d(TAG, context.getPackageName() +"此appimportace ="
                            +appProcess.importance
                            +",context.getClass().getName()="+context.getClass().getName());
                    // Any importance other than foreground, including visible, counts as
                    // background.
                    if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        SDKLog.d(TAG, context.getPackageName() +"处于后台"
                                + appProcess.processName);
                        return true;
                    } else {
                        SDKLog.d(TAG, context.getPackageName() +"处于前台"
                                + appProcess.processName);
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // An error, or no entry for this package, counts as foreground.
            return false;
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending tick, so no message runs after destruction.
        handler.removeCallbacksAndMessages(null);

    }
}
