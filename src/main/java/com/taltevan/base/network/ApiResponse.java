/*
 * The fields are filled by name from the JSON keys S, V and msg, and are only read here.
 */
package com.taltevan.base.network;

/**
 * 接口返回的统一结构：{"S": 状态码, "V": 数据, "msg": 提示信息}
 */
public class ApiResponse<T> {

    private int S;
    private T V;
    private String msg;

    public int getS() {
        return S;
    }

    public T getV() {
        return V;
    }

    public String getMsg() {
        return msg;
    }
}
