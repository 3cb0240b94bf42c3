/*
 * Read-only offline order: all fields have only getters, so it is filled on receipt and then
 * passed along unchanged. Prices and times are strings, kept as sent.
 */
package com.pelvovex.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One offline order declaration. Serializable, so it can travel in an Intent extra.
 */
public class ReportOrderBO implements Serializable {
	private String buyUserId;
	private String createTime;
	/**
	 * Each ReportOrderDetailBO is Serializable, so the whole list goes with the extra.
	 */
	private List<ReportOrderDetailBO> detailList;
	private String orderNum;
	private String payWay;
	private String totalPrice;

	public String getBuyUserId() {
		return buyUserId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public List<ReportOrderDetailBO> getDetailList() {
		return detailList;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getPayWay() {
		return payWay;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

}
