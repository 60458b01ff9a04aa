/*
 * Like ApiResponse, except that S is kept as text, so the status is compared as a string.
 */
package com.taltevan.base.network;

/**
 * 状态码为字符串的统一结构：{"S": "状态码", "V": 数据, "msg": 提示信息}
 */
public class StringResponse<T> {

    private String S;
    private T V;
    private String msg;

    public String getS() {
        return S;
    }

    public T getV() {
        return V;
    }

    public String getMsg() {
        return msg;
    }
}
