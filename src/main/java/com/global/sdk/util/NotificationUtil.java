package com.global.sdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galrerix.tw.sdk.util.ConfigManager;
import com.global.sdk.GMSDK;
import com.global.sdk.ui.WebViewActivity;
import com.gm88.gmutils.SDKLog;

/**
 * 在线客服消息通知：点击打开在线客服（与 GMSDK.showOnlineCustomer() 同一页面）
 */
public class NotificationUtil {
    private static final String TAG = NotificationUtil.class.getSimpleName();

    private static final String CHANNEL_ID = "gm_online_service";
    private static final String CHANNEL_NAME = "線上客服";
    private static final int NOTIFICATION_ID = 1701;//同一个客服会话，新消息替换旧消息

    @SuppressWarnings("deprecation")//Android 8 以下的通知写法
    public static void showOnlineServiceNotification(String msg, String title) {
        Context context = GMSDK.getApplication() != null ? GMSDK.getApplication() : GMSDK.getActivity();
        if (context == null) {
            SDKLog.e(TAG, "showOnlineServiceNotification: SDK not initialized");
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            SDKLog.e(TAG, "showOnlineServiceNotification: no NotificationManager");
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
            builder.setPriority(Notification.PRIORITY_HIGH);
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(msg)
                .setStyle(new Notification.BigTextStyle().bigText(msg))
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(onlineCustomerIntent(context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.areNotificationsEnabled()) {
            SDKLog.w(TAG, "notifications are turned off for this app");
        }
        manager.notify(NOTIFICATION_ID, builder.build());
        SDKLog.d(TAG, "online service notification: " + title + " / " + msg);
    }

    /** 打开在线客服页面（WebViewActivity，地址同 GMSDK.showOnlineCustomer()） */
    private static PendingIntent onlineCustomerIntent(Context context) {
        String url = ConfigManager.getInstance().getKefu_urlStart() + "0"
                + ConfigManager.getInstance().getKefu_urlEnd() + "&page=online";
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);//WebViewActivity 读取的地址参数
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, NOTIFICATION_ID, intent, flags);
    }
}
