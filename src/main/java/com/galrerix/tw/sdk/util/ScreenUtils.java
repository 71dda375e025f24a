/*
 * Detects a bottom navigation bar by comparing the full display height with the height available
 * to the app. It reports when the bar appears or disappears by watching the root view's height on
 * every layout pass.
 */
package com.galrerix.tw.sdk.util;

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
        void show(int navigationHeight); //显示底部虚拟键盘
        void hide(); //隐藏底部虚拟键盘
    }

    /**
     * Height from getMetrics, which leaves out system decoration such as the navigation bar.
     */
    public static int getHeight(Activity activty) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) activty.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

    public static int getRealHeight(Activity activty) {
        Display display = ((WindowManager) activty.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();


        int heightPixels;
        // getRealMetrics exists from API 17; below that the usable height is returned, so the two
        // heights match and no listener is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(outMetrics);
            heightPixels = outMetrics.heightPixels;
        } else {
            display.getMetrics(outMetrics);
            heightPixels =  outMetrics.heightPixels;
        }
        return heightPixels;
    }

    public static void setNavigationListener(final Activity activity, final View rootView, final NavigationListener navigationListener) {

        if(rootView==null){

            return;
        }
        if(navigationListener == null){
            return;
        }
        // Equal heights mean there is no navigation bar, so nothing is watched.
        if(getRealHeight(activity) == getHeight(activity)){
            return;
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Last seen root height; it starts at 0, so the first layout pass always reports.
            int rootViewHeight;

            @Override
            public void onGlobalLayout() {
                int h = rootView.getHeight();
                if (rootViewHeight != h) {
                        rootViewHeight = h;
                    // Example: real height 2340 and usable height 2214; a root height of 2340
                    // calls hide(), and any other height calls show(126).
                    if (h == getRealHeight(activity)) {
                        if(navigationListener != null){
                            navigationListener.hide();
                        }
                    } else {
                        if(navigationListener != null){
                            navigationListener.show(getRealHeight(activity) - getHeight(activity));
                        }
                    }
                }
            }
        });
    }

}
