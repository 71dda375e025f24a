package com.galrerix.tw.sdk.model;

import java.io.Serializable;

public class OrderInfo  implements Serializable{

    private static final long serialVersionUID = 2018111501L;

    private String productName ;
    private  String coins  ;
    private String developerinfo;
    private int paystage  ;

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

    @Override
    public String toString() {
        return "OrderInfo{" +
                "productName='" + productName + '\'' +
                ", coins='" + coins + '\'' +
                ", developerinfo='" + developerinfo + '\'' +
                ", paystage='" + paystage + '\'' +
                '}';
    }
}
