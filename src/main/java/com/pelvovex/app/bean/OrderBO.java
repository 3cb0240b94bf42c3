package com.pelvovex.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Orders created or paid together, with their total. Serializable, as it travels in the
 * "OrderBO" extra.
 */
public class OrderBO implements Serializable {
    private List<OrderDetailBO> orderList;
    private String totalPrice;

    public List<OrderDetailBO> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<OrderDetailBO> orderList) {
        this.orderList = orderList;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
}
