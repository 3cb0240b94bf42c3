/*
 * Wraps a list of AddressBO that is stored and returned as given and stays null until set.
 */
package com.pelvovex.app.bean;

import java.util.List;

public class AddressListBO {
    private List<AddressBO> addrList;

    public List<AddressBO> getAddrList() {
        return addrList;
    }

    public void setAddrList(List<AddressBO> addrList) {
        this.addrList = addrList;
    }
}
