/*
 * Wraps a list of BankCardBO under bankList, stored and returned as given and null until set.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class BankCardListBO {
    private List<BankCardBO> bankList;

    public List<BankCardBO> getBankList() {
        return bankList;
    }

    public void setBankList(List<BankCardBO> bankList) {
        this.bankList = bankList;
    }
}
