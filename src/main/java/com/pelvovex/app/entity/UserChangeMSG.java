package com.pelvovex.app.entity;

/**
 * EventBus message posted when the user's data changed and should be loaded again.
 */
public class UserChangeMSG {

	private String msg;

	public UserChangeMSG(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
