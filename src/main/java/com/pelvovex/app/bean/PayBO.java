package com.pelvovex.app.bean;

/**
 * The order created for a role upgrade paid by balance; id is sent back with the payment password.
 */
public class PayBO {
	private String id;
	private String totalPrice;

	public String getId() {
		return id;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

}
