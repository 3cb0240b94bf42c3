package com.pelvovex.app.bean;

/**
 * One goods row of a cart store. isSelected is only kept on the client for the checkout sum;
 * stock is the count in the cart.
 */
public class CartGoodsBO {
    private GoodsBO goods;
    private String id;
    private boolean isSelected;
    private String shopId;
    private GoodsParamItemBO spec;
    private String stock;

    public GoodsBO getGoods() {
        return goods;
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

    public String getShopId() {
        return shopId;
    }

    public GoodsParamItemBO getSpec() {
        return spec;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }
}
