/*
 * Generic response wrapper holding a payload, a numeric status exposed through getCode, and a
 * message.
 */
package com.galrerix.tw.bean;

import java.io.Serializable;

public class BaseJson<T> implements Serializable {
    private T data;
    private Integer status;
    private String msg;

    public T getData() {
        return data;
    }

    public Integer getCode() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Only status 1 counts as success; a null status returns false before the Integer is unboxed.
     */
    public boolean isSuccess() {
        return status != null && status == 1;
    }

}
