/*
 * Groups cart goods rows under one store name. The store's isSelected flag sits beside the per-row
 * flags, and nothing here keeps them in step.
 */
package com.pelvovex.app.bean;

import java.util.List;

/**
 * One store of the cart with its goods rows in dateList.
 */
public class CartStoreBO {
    private List<CartGoodsBO> dateList;
    private String id;
    private boolean isSelected;
    private String name;

    public List<CartGoodsBO> getDateList() {
        return dateList;
    }

    public String getId() {
        return id;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }
}
