/*
 * Holds two strings of basic user data, hxf and userName, which are stored without checks and are
 * null until set.
 */
package com.pelvovex.app.bean;

/**
 * 用户基础信息
 */
public class BaseInfoBO {
    private String hxf;
    private String userName;

    public String getHxf() {
        return hxf;
    }

    public void setHxf(String hxf) {
        this.hxf = hxf;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
