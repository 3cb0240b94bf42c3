package com.pelvovex.app.bean;

/**
 * A followed shop. flag "1" means pinned to the top, "0" not pinned.
 */
public class FocusBO {
    private String flag;
    private String id;
    private ShopBO shop;
    private String shopId;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    public ShopBO getShop() {
        return shop;
    }

    public String getShopId() {
        return shopId;
    }
}
