/*
 * Wraps a list of GoodsBO that is stored and returned as given and is null until set.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class GoodsListBO {
    private List<GoodsBO> list;

    public List<GoodsBO> getList() {
        return list;
    }

    public void setList(List<GoodsBO> list) {
        this.list = list;
    }
}
