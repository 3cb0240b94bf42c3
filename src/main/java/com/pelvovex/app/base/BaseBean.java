/*
 * Holds the three parts of a server reply, a status text, a message and a payload of any type,
 * behind read-only getters.
 */
package com.pelvovex.app.base;

/**
 * @描述: 接口返回数据基类，state 为 "200" 时成功，data 为业务数据
 */
public class BaseBean<T> {
    private String state;
    private String msg;
    private T data;

    public String getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
