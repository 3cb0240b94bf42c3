/*
 * Carries a list of GoodsBO under the property name list, null until set.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class ManageGoodsBO {
    private List<GoodsBO> list;

    public List<GoodsBO> getList() {
	return list;
    }

    public void setList(List<GoodsBO> list) {
	this.list = list;
    }

}
