package com.pelvovex.app.entity;

/**
 * EventBus message posted when a goods row's check changes in the goods manage list.
 */
public class BusMsgEntity {

	private String msg;

	public BusMsgEntity(String msg) {
		this.msg = msg;
	}
}
