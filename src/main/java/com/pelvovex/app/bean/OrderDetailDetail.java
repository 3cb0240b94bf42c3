package com.pelvovex.app.bean;

import java.io.Serializable;

/**
 * One line of an order: the goods, the chosen spec and the count. Serializable because it
 * travels inside OrderDetailBO.
 */
public class OrderDetailDetail implements Serializable {
	private GoodsBO goods;
	private String goodsId;
	private String goodsName;
	private String id;
	private String shopId;
	private GoodsParamItemBO spec;
	private String stock;

	public GoodsBO getGoods() {
		return goods;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getId() {
		return id;
	}

	public String getShopId() {
		return shopId;
	}

	public GoodsParamItemBO getSpec() {
		return spec;
	}

	public String getStock() {
		return stock;
	}

}
