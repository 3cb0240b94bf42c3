/*
 * Mutable holder for a role upgrade: two address strings and five numbered card image fields, each
 * with its own getter and setter. The images are fixed fields, not a list, so any code that picks
 * an image by number must map each number to its own setter.
 */
package com.pelvovex.app.bean;

/**
 * Photos and address collected for a role upgrade; each field stays null until set.
 */
public class UpgradeRoleBO {
	/**
	 * addr and addrDetail are separate, and neither is built from the other.
	 */
	private String addr;
	private String addrDetail;
	private String cardImg1;
	private String cardImg2;
	private String cardImg3;
	private String cardImg4;
	private String cardImg5;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getAddrDetail() {
		return addrDetail;
	}

	public void setAddrDetail(String addrDetail) {
		this.addrDetail = addrDetail;
	}

	public String getCardImg1() {
		return cardImg1;
	}

	public void setCardImg1(String cardImg1) {
		this.cardImg1 = cardImg1;
	}

	public String getCardImg2() {
		return cardImg2;
	}

	public void setCardImg2(String cardImg2) {
		this.cardImg2 = cardImg2;
	}

	public String getCardImg3() {
		return cardImg3;
	}

	public void setCardImg3(String cardImg3) {
		this.cardImg3 = cardImg3;
	}

	public String getCardImg4() {
		return cardImg4;
	}

	public void setCardImg4(String cardImg4) {
		this.cardImg4 = cardImg4;
	}

	public String getCardImg5() {
		return cardImg5;
	}

	public void setCardImg5(String cardImg5) {
		this.cardImg5 = cardImg5;
	}

}
