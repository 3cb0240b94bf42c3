package com.pelvovex.app.entity;

/**
 * EventBus message of the cart: "删除商铺" (a store emptied) or "计算预订单" (count the total again).
 */
public class ShopCartChangeMSG {

	private String msg;

	public ShopCartChangeMSG(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
