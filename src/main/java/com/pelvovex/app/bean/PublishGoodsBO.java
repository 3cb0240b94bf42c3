/*
 * Bundles one GoodsBO with two lists, extList of EXTBO and specList of GoodsParamItemBO. The lists
 * are stored by reference, so changes a caller makes to a list after setting it show through the
 * getter.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class PublishGoodsBO {
    private GoodsBO goods;
    private List<EXTBO> extList;
    private List<GoodsParamItemBO> specList;

    public List<GoodsParamItemBO> getSpecList() {
	return specList;
    }

    public void setSpecList(List<GoodsParamItemBO> specList) {
	this.specList = specList;
    }

    public List<EXTBO> getExtList() {
	return extList;
    }

    public void setExtList(List<EXTBO> extList) {
	this.extList = extList;
    }

    public GoodsBO getGoods() {
	return goods;
    }

    public void setGoods(GoodsBO goods) {
	this.goods = goods;
    }
}
