package com.lorriren.datalibrary.base;

/**
 * The gateway's reply envelope with the session cookie that some calls hand back beside the data.
 */
public class CommonDataCookieResponse<T> extends CommonDataResponse<T> {
    private String cookie;

    public String getCookie() {
        return cookie;
    }
}
