/*
 * Wraps one OrderDetailBO as the order property, null until set.
 */
package com.pelvovex.app.bean;

public class HomeOrderDetailBO {
	private OrderDetailBO order;

	public OrderDetailBO getOrder() {
		return order;
	}

	public void setOrder(OrderDetailBO order) {
		this.order = order;
	}

}
