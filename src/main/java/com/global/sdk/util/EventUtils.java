package com.global.sdk.util;

/**
 * 登录/绑定状态记录
 */
public class EventUtils {

    private static volatile EventUtils instance;

    private int gm_login_statue;
    private boolean bind;

    private EventUtils() {
    }

    public static EventUtils getIntance() {
        if (instance == null) {
            synchronized (EventUtils.class) {
                if (instance == null) {
                    instance = new EventUtils();
                }
            }
        }
        return instance;
    }

    public void setGm_login_statue(int gm_login_statue) {
        this.gm_login_statue = gm_login_statue;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }
}
