/*
 * Holds four string properties, vName, prePayment, voucherId and totalPrice, with plain accessors.
 */
package com.pelvovex.app.bean;

public class TicketResultBO {
	private String vName;
	private String prePayment;
	private String voucherId;
	private String totalPrice;
	/**
	 * The accessors are named getvName and setvName with a lowercase v, so code that looks for
	 * getVName will not find them.
	 */
	public String getvName() {
		return vName;
	}

	public void setvName(String vName) {
		this.vName = vName;
	}

	public String getPrePayment() {
		return prePayment;
	}

	public void setPrePayment(String prePayment) {
		this.prePayment = prePayment;
	}

	public String getVoucherId() {
		return voucherId;
	}

	public void setVoucherId(String voucherId) {
		this.voucherId = voucherId;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

}
