package com.galrerix.tw.sdk.model;

import com.galrerix.tw.sdk.googleutil.Purchase;

import java.io.Serializable;

/**
 * 待通知服务器发货的内购记录
 */
public class PayNotify implements Serializable {

    private static final long serialVersionUID = 2018103103L;
    private int responseCode;
    private String purchaseData;
    private String dataSignature;
    private Purchase purchase;
    private String purchaseId;
    private int notify_code;
    private String productName;
    private String orderId;
    private String productPrice;
    private String orderTime;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    public void setDataSignature(String dataSignature) {
        this.dataSignature = dataSignature;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public int getNotify_code() {
        return notify_code;
    }

    public void setNotify_code(int notify_code) {
        this.notify_code = notify_code;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    @Override
    public String toString() {
        return "PayNotify{responseCode=" + responseCode + ", purchaseId=" + purchaseId
                + ", notify_code=" + notify_code + ", purchaseData=" + purchaseData + "}";
    }
}
