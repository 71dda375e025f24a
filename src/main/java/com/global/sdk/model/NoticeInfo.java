package com.global.sdk.model;

import java.io.Serializable;

/**
 * 公告设置
 */
public class NoticeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String before_login_notice;

    public String getBefore_login_notice() {
        return before_login_notice;
    }
}
