/*
 * Read-only view of one order: every field has a getter only, so values arrive filled and are not
 * changed here. Money, counts, status and times are all strings, so any sum or comparison needs
 * parsing first.
 */
package com.pelvovex.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One order with its lines, the shop and the delivery address. Serializable, so it can
 * travel in an Intent extra; the nested beans must be Serializable too.
 */
public class OrderDetailBO implements Serializable {
	/**
	 * AddressBO is Serializable, so the address stays with the order when the order goes into an
	 * extra.
	 */
	private AddressBO addr;
	private String assessed;
	private String createTime;
	/**
	 * Each OrderDetailDetail is Serializable. The list may be null, so check before looping.
	 */
	private List<OrderDetailDetail> detailList;
	private String emsCode;
	private String emsType;
	private String id;
	private String orderNum;
	private String payWay;
	private String pbcNum;
	private String pinUrl;
	private String postTime;
	private String receiveTime;
	/**
	 * Both the full ShopBO and a separate shopId string are kept, and nothing here checks that
	 * they match.
	 */
	private ShopBO shop;
	private String shopId;
	private String status;
	private String totalPrice;
	private String totalStock;

	public AddressBO getAddr() {
		return addr;
	}

	public String getAssessed() {
		return assessed;
	}

	public String getCreateTime() {
		return createTime;
	}

	public List<OrderDetailDetail> getDetailList() {
		return detailList;
	}

	public String getEmsCode() {
		return emsCode;
	}

	public String getEmsType() {
		return emsType;
	}

	public String getId() {
		return id;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getPayWay() {
		return payWay;
	}

	public String getPbcNum() {
		return pbcNum;
	}

	public String getPinUrl() {
		return pinUrl;
	}

	public String getPostTime() {
		return postTime;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public ShopBO getShop() {
		return shop;
	}

	public String getShopId() {
		return shopId;
	}

	public String getStatus() {
		return status;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getTotalStock() {
		return totalStock;
	}

}
