package com.pelvovex.app.bean;

import java.io.Serializable;

/**
 * One voucher of the user. id is an int and reads 0 when unset. Serializable, so it can be
 * returned in an Intent extra.
 */
public class UserVoucherBO implements Serializable {
	private int id;

	public int getId() {
		return id;
	}

}
