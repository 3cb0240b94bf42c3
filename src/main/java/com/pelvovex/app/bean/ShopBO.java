/*
 * Holds a shop's profile, owner identity, bank details and image paths, all as strings. Most
 * fields have both a getter and a setter, so an application or edit form can fill a fresh ShopBO
 * before sending it. createTime, logoUrl, monthMoney and totalMoney have getters only, so they are
 * only read from received shops. No field is checked or converted here.
 */
package com.pelvovex.app.bean;

import java.io.Serializable;

/**
 * A shop, as shown and as sent when applying or editing. Serializable, so it can travel in
 * an Intent extra.
 */
public class ShopBO implements Serializable {
	private String account;
	private String addrDetail;
	private String bank;
	private String bankName;
	private String card;
	/**
	 * The card images are two separate fields rather than a list, so a form with more images needs
	 * new fields and accessors.
	 */
	private String cardUrl1;
	private String cardUrl2;
	private String catalogId;
	/**
	 * chartUrl and chartUrl1 are likewise a fixed pair of image slots.
	 */
	private String chartUrl;
	private String chartUrl1;
	private String checkCode;
	/**
	 * Has no setter, so a ShopBO built on the client keeps it null.
	 */
	private String createTime;
	/**
	 * Unlike createTime, id has a setter, so a client-built shop can carry an id. Left unset, it
	 * stays null.
	 */
	private String id;
	private String logoUrl;
	private String mainGoods;
	/**
	 * monthMoney and totalMoney are read-only amounts kept as strings, so parse them before doing
	 * arithmetic.
	 */
	private String monthMoney;
	private String name;
	private String phone;
	private String realName;
	private String referPhone;
	private String shopDes;
	private String totalMoney;
	private String userAddr;
	/**
	 * Kept apart from id; setting one does not change the other.
	 */
	private String userId;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAddrDetail() {
		return addrDetail;
	}

	public void setAddrDetail(String addrDetail) {
		this.addrDetail = addrDetail;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getCardUrl1() {
		return cardUrl1;
	}

	public void setCardUrl1(String cardUrl1) {
		this.cardUrl1 = cardUrl1;
	}

	public String getCardUrl2() {
		return cardUrl2;
	}

	public void setCardUrl2(String cardUrl2) {
		this.cardUrl2 = cardUrl2;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getChartUrl() {
		return chartUrl;
	}

	public void setChartUrl(String chartUrl) {
		this.chartUrl = chartUrl;
	}

	public String getChartUrl1() {
		return chartUrl1;
	}

	public void setChartUrl1(String chartUrl1) {
		this.chartUrl1 = chartUrl1;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getMainGoods() {
		return mainGoods;
	}

	public void setMainGoods(String mainGoods) {
		this.mainGoods = mainGoods;
	}

	public String getMonthMoney() {
		return monthMoney;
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

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getReferPhone() {
		return referPhone;
	}

	public void setReferPhone(String referPhone) {
		this.referPhone = referPhone;
	}

	public String getShopDes() {
		return shopDes;
	}

	public void setShopDes(String shopDes) {
		this.shopDes = shopDes;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public String getUserAddr() {
		return userAddr;
	}

	public void setUserAddr(String userAddr) {
		this.userAddr = userAddr;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
