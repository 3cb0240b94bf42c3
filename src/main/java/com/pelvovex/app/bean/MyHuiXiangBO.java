/*
 * Holds five figures, all as plain strings, so no parsing, rounding or arithmetic happens here and
 * callers must convert them before comparing or summing. Each field is null until its setter runs.
 */
package com.pelvovex.app.bean;

/**
 * 汇享积分的类
 */
public class MyHuiXiangBO {
	/**
	 * 抢的红包数
	 */
	private String redNum;
	/**
	 * 赠送金额
	 */
	private String givePrice;
	/**
	 * 买的红包
	 */
	private String redPrice;
	/**
	 * 消费
	 */
	private String totalPay;
	/**
	 * 累计积分
	 */
	private String totalPrice;

	public String getRedNum() {
		return redNum;
	}

	public void setRedNum(String redNum) {
		this.redNum = redNum;
	}

	public String getGivePrice() {
		return givePrice;
	}

	public void setGivePrice(String givePrice) {
		this.givePrice = givePrice;
	}

	public String getRedPrice() {
		return redPrice;
	}

	public void setRedPrice(String redPrice) {
		this.redPrice = redPrice;
	}

	public String getTotalPay() {
		return totalPay;
	}

	public void setTotalPay(String totalPay) {
		this.totalPay = totalPay;
	}

	/**
	 * totalPrice is not computed from the other four fields; it returns whatever the caller last
	 * set.
	 */
	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

}
