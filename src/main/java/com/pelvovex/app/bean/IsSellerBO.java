package com.pelvovex.app.bean;

import java.io.Serializable;

/**
 * Reply of the seller check. code: 0 under review, 1 open, 2 rejected, 4 no application.
 * Serializable, as it is kept in SharedPreferences.
 */
public class IsSellerBO implements Serializable {
    private int code;
    private ShopBO shop;

    public int getCode() {
        return code;
    }

    public ShopBO getShop() {
        return shop;
    }
}
