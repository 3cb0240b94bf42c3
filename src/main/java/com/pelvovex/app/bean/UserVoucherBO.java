package com.pelvovex.app.bean;

import java.io.Serializable;

/**
 * One voucher of the user: its name, the money it takes off and the last day it can be used.
 * id is an int and reads 0 when unset. Serializable, so it can be returned in an Intent extra.
 */
public class UserVoucherBO implements Serializable {
	private int id;
	private String name;
	private String money;
	private String endTime;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMoney() {
		return money;
	}

	public String getEndTime() {
		return endTime;
	}

}
