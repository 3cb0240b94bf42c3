package com.pelvovex.app.bean;

import java.io.Serializable;

/**
 * A bank card of the user. Serializable, as it comes back in the "BankCard" extra.
 */
public class BankCardBO implements Serializable {
    private String bank;
    private String cardCode;
    private String id;

    public String getBank() {
        return bank;
    }

    public String getCardCode() {
        return cardCode;
    }

    public String getId() {
        return id;
    }
}
