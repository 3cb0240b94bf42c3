/*
 * Mutable form object: each field has a getter and a setter and starts null, so the screen fills
 * it field by field before sending. Nothing here checks the phone or ID card format.
 */
package com.pelvovex.app.bean;

/**
 * Form of a new salesman or sub-agency; type is the role code chosen on the screen.
 */
public class ReplyUsersBO {
	private String addr;
	private String idCard;
	private String name;
	private String phone;
	/**
	 * Stays null unless the screen sets a referrer.
	 */
	private String referId;
	private String type;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getReferId() {
		return referId;
	}

	public void setReferId(String referId) {
		this.referId = referId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
