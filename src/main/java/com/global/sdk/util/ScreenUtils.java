/*
 * Reads display sizes and tells a listener when a bottom virtual navigation bar shows or hides.
 * getHeight reports the usable height from getMetrics, while getRealHeight reports the full screen
 * height on API 17 and later; their difference is taken as the bar height. setNavigationListener
 * compares the two once and, only if they differ, watches the root view's layout so it can call
 * show or hide whenever the view's height changes.
 */
package com.global.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class ScreenUtils {

    public interface NavigationListener {
        void show(int navigationHeight);

        void hide();
    }

    /**
     * Uses getMetrics, which leaves out space taken by system decorations such as a navigation
     * bar.
     */
    public static int getHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getWidth(Context mContext) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }


    /**
     * Below API 17 this falls back to getMetrics, so it matches getHeight there and
     * setNavigationListener returns early.
     */
    public static int getRealHeight(Activity activity){
        Display display =  ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            //新版本的API
            display.getRealMetrics(dm);
        }else {
            //当面屏幕分辨率
            display.getMetrics(dm);
        }
		return dm.heightPixels;
    }

    //判断是否有底部虚拟导航栏
    public static void setNavigationListener(final Activity activity, final View rootView, final NavigationListener navigationListener){

        if(rootView == null || navigationListener == null){
            return;
        }

        int _ScreenHeight = getRealHeight(activity);
        int _RootviewHeight = getHeight(activity);

        // Equal heights mean no bar takes any space, so no listener is attached. For example, real
        // 2340 and usable 2210 differ, so the listener is added.
        if(_ScreenHeight == _RootviewHeight){
            //没有底部虚拟导航栏时，全屏不用添加监听
            return;
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            // Starts at 0, so the first layout pass with a nonzero height always reports show or
            // hide.
            private int rootViewHeight;
            @Override
            public void onGlobalLayout()
            {
                int currentViewHeight  = rootView.getHeight();
                if(rootViewHeight != currentViewHeight){
                    rootViewHeight = currentViewHeight;

                    // A root view as tall as the whole screen means the bar is hidden. Otherwise
                    // show gets the current difference: with real 2340 and usable 2210 it receives
                    // 130.
                    if(currentViewHeight == getRealHeight(activity))
                    {
                        if(navigationListener != null)
                        {
                            navigationListener.hide();
                        }

                    }
                    else
                    {
                        if(navigationListener != null)
                        {
                            navigationListener.show(getRealHeight(activity) - getHeight(activity));
                        }
                    }
                }
            }
        });
    }
}
