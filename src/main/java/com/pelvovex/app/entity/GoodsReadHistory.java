package com.pelvovex.app.entity;

/**
 * A browsed goods, stored as a row through DbUtils. id is the row key, set by the caller as
 * "0" to "19", so a new entry replaces the one with the same id; goodsId is the goods itself.
 */
public class GoodsReadHistory {

	private String id;
	private String goodsId;
	private String image;
	private String name;
	private String price;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
