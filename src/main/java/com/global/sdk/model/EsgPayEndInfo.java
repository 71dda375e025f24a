package com.global.sdk.model;

import java.io.Serializable;

/**
 * esgpay 网页支付结束时页面回传的结果
 */
public class EsgPayEndInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String resultType;
    private String amount_text;
    private String remark;

    public String getResultType() {
        return resultType;
    }

    public String getAmount_text() {
        return amount_text;
    }

    public String getRemark() {
        return remark;
    }
}
