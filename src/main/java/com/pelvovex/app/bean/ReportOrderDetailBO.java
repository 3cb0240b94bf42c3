package com.pelvovex.app.bean;

import java.io.Serializable;

/**
 * One line of a declared order. Serializable because it travels inside ReportOrderBO.
 */
public class ReportOrderDetailBO implements Serializable {
	private String goodsName;

	public String getGoodsName() {
		return goodsName;
	}

}
