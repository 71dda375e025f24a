package com.global.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品价格列表
 */
public class PListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PurchaselistBean> purchaselist;

    public List<PurchaselistBean> getPurchaselist() {
        return purchaselist;
    }

    public static class PurchaselistBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String employID;
        private String price;

        public String getEmployID() {
            return employID;
        }

        public String getPrice() {
            return price;
        }
    }
}
