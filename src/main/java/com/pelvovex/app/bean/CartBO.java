/*
 * Wraps a list of CartStoreBO that is stored and returned as given and is null until set.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class CartBO {
    private List<CartStoreBO> list;

    public List<CartStoreBO> getList() {
        return list;
    }

    public void setList(List<CartStoreBO> list) {
        this.list = list;
    }
}
