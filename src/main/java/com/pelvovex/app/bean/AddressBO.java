/*
 * Carries one delivery address between screens and inside orders. All fields are strings with no
 * checks.
 */
package com.pelvovex.app.bean;

import java.io.Serializable;

/**
 * A delivery address. Serializable, as it travels in the "AddressBO" extra and inside
 * OrderDetailBO. flag "1" marks the default address.
 */
public class AddressBO implements Serializable {
    private String addr;
    private String flag;
    private String id;
    private String name;
    private String phone;
    private String postalcode;
    private String userId;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * id and postalcode have no setters, so an address built with new keeps both null unless they
     * arrive filled in.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
