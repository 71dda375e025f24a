package com.global.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 已完成的订单列表（不同于当前下单用的 com.galrerix.tw.sdk.model.OrderInfo）
 */
public class OrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String product_name;
        private String order_sn;
        private String order_amount;
        private String add_time;

        public String getProduct_name() {
            return product_name;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
