/*
 * Wraps one OrderDetailBO as order, the same shape as HomeOrderDetailBO.
 */
package com.pelvovex.app.bean;

public class ScanOrderBO {
    private OrderDetailBO order;

    public OrderDetailBO getOrder() {
	return order;
    }

    public void setOrder(OrderDetailBO order) {
	this.order = order;
    }

}
