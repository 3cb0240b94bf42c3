/*
 * Wraps a list of ReportOrderBO as orderList, null until setOrderList is called.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class ReportBO {
	private List<ReportOrderBO> orderList;

	public List<ReportOrderBO> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<ReportOrderBO> orderList) {
		this.orderList = orderList;
	}

}
