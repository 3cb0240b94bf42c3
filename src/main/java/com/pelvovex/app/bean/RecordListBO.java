/*
 * Read-only record of a money movement: every field has only a getter. Values such as givemoney
 * and nums stay strings for readers to parse.
 */
package com.pelvovex.app.bean;

/**
 * One money record. detail is the order line it came from and may be null.
 */
public class RecordListBO {
	private String createTime;
	/**
	 * Check for null before reading the order line's goods or spec.
	 */
	private OrderDetailDetail detail;
	private String givemoney;
	private String imgUrl;
	private String name;
	private String nums;
	private String orderNum;
	private String type;
	private String typeName;

	public String getCreateTime() {
		return createTime;
	}

	public OrderDetailDetail getDetail() {
		return detail;
	}

	public String getGivemoney() {
		return givemoney;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getName() {
		return name;
	}

	public String getNums() {
		return nums;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

}
