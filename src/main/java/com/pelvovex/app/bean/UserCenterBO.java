/*
 * Combines one UserInfoBO with counts for a user's page: int counters focusCount, storeCount and
 * five uppercase order counters, plus the strings hxdz, hxdCount, carCount and addr. The int
 * fields default to 0 rather than null, so an unset counter reads the same as a real zero. The
 * string fields read back null until set.
 */
package com.pelvovex.app.bean;

public class UserCenterBO {
	private UserInfoBO user;
	private int focusCount;
	private int storeCount;

	/** 待付款订单 */
	private int NOPAY;
	/** 配送中订单 */
	private int EMSING;
	/** 未提货订单 */
	private int NOEMS;
	/** 申请退款订单 */
	private int FALSE;
	/** 交易完成订单 */
	private int SUCCESS;
	/** 景区二维码 */
	private String hxdz;
	/** 景区活动次数 */
	private String hxdCount;

	/**
	 * carCount is a String while the other counters are ints, so callers must parse it and allow
	 * for null.
	 */
	private String carCount;
	/** 收货地址个数 */
	private String addr;

	public String getCarCount() {
		return carCount;
	}

	public void setCarCount(String carCount) {
		this.carCount = carCount;
	}

	public String getHxdz() {
		return hxdz;
	}

	public void setHxdz(String hxdz) {
		this.hxdz = hxdz;
	}

	public int getSUCCESS() {
		return SUCCESS;
	}

	/**
	 * The assignment needs no this. because the parameter sUCCESS differs in case from the field
	 * SUCCESS.
	 */
	public void setSUCCESS(int sUCCESS) {
		SUCCESS = sUCCESS;
	}

	public int getNOPAY() {
		return NOPAY;
	}

	public void setNOPAY(int nOPAY) {
		NOPAY = nOPAY;
	}

	public int getEMSING() {
		return EMSING;
	}

	public void setEMSING(int eMSING) {
		EMSING = eMSING;
	}

	public int getFALSE() {
		return FALSE;
	}

	public void setFALSE(int fALSE) {
		FALSE = fALSE;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getNOEMS() {
		return NOEMS;
	}

	public void setNOEMS(int nOEMS) {
		NOEMS = nOEMS;
	}

	public UserInfoBO getUser() {
		return user;
	}

	public void setUser(UserInfoBO user) {
		this.user = user;
	}

	public int getFocusCount() {
		return focusCount;
	}

	public void setFocusCount(int focusCount) {
		this.focusCount = focusCount;
	}

	public int getStoreCount() {
		return storeCount;
	}

	public void setStoreCount(int storeCount) {
		this.storeCount = storeCount;
	}

	public String getHxdCount() {
		return hxdCount;
	}

	public void setHxdCount(String hxdCount) {
		this.hxdCount = hxdCount;
	}

}
