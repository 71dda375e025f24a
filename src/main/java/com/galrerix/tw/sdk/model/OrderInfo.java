/*
 * Serializable record of one purchase order: product name, id and price, coin amount, developer
 * info, pay stage, role and server ids and names, a notify URL and a fromNoLimitPay value. Every
 * field except paystage is a String, and the setters store whatever they get, null included, with
 * no parsing or checks. Each field has one plain getter and setter.
 */
package com.galrerix.tw.sdk.model;

import java.io.Serializable;

public class OrderInfo  implements Serializable{

    /**
     * Changing this fixed id breaks deserialization of OrderInfo objects written under the old id.
     */
    private static final long serialVersionUID = 2018111501L;

    private String productName ;
    /**
     * Held as text, so any arithmetic on the amount needs parsing by the caller.
     */
    private  String coins  ;
    private String developerinfo;
    /**
     * The only numeric field; it reads 0 when never set.
     */
    private int paystage  ;
    private String productId;
    /**
     * Price is text as well; its format is not checked here.
     */
    private String productPrice;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String notifyUrl;
    /**
     * A String, not a boolean; this class gives its values no meaning.
     */
    private String fromNoLimitPay;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCoins() {
        return coins;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getDeveloperinfo() {
        return developerinfo;
    }

    public void setDeveloperinfo(String developerinfo) {
        this.developerinfo = developerinfo;
    }

    public int getPaystage() {
        return paystage;
    }

    public void setPaystage(int paystage) {
        this.paystage = paystage;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getFromNoLimitPay() {
        return fromNoLimitPay;
    }

    public void setFromNoLimitPay(String fromNoLimitPay) {
        this.fromNoLimitPay = fromNoLimitPay;
    }

    /**
     * paystage is quoted like the string fields, so a stage of 2 prints as paystage='2', and every
     * field, developerinfo and notifyUrl included, appears in full.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "productName='" + productName + '\'' +
                ", coins='" + coins + '\'' +
                ", developerinfo='" + developerinfo + '\'' +
                ", paystage='" + paystage + '\'' +
                ", productId='" + productId + '\'' +
                ", productPrice='" + productPrice + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", fromNoLimitPay='" + fromNoLimitPay + '\'' +
                '}';
    }
}
