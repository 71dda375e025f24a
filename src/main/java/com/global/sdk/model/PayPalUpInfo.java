package com.global.sdk.model;

import java.io.Serializable;

/**
 * PayPal 订单信息（下单返回的 channel_order_info，支付后带 nonce 上报）
 */
public class PayPalUpInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String order_id;
    private String amount;
    private String nonce;

    public String getOrder_id() {
        return order_id;
    }

    public String getAmount() {
        return amount;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
}
