/*
 * Holds goodsType, mergeNum and discount with plain accessors. Because mergeNum and discount are
 * strings, any numeric use needs parsing by the caller, which must also handle null.
 */
package com.pelvovex.app.bean;

public class PingBO {
    private String goodsType;
    private String mergeNum;
    private String discount;

    public String getGoodsType() {
	return goodsType;
    }

    public void setGoodsType(String goodsType) {
	this.goodsType = goodsType;
    }

    public String getMergeNum() {
	return mergeNum;
    }

    public void setMergeNum(String mergeNum) {
	this.mergeNum = mergeNum;
    }

    public String getDiscount() {
	return discount;
    }

    public void setDiscount(String discount) {
	this.discount = discount;
    }

}
