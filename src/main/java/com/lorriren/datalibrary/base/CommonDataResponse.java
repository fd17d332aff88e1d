package com.lorriren.datalibrary.base;

import com.lorrara.ktnetwork.response.NetworkCode;

/**
 * The gateway's reply envelope {code, msg, data}. Success is the code that the network structure
 * names as success (200, set by getDefaultNetWorkStructure).
 */
public class CommonDataResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public int getResponseCode() {
        return code;
    }

    public String getResponseMsg() {
        return msg;
    }

    public T getResponseData() {
        return data;
    }

    public boolean isSucces() {
        return code == NetworkCode.SUCCESS;
    }
}
