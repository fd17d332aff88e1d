/*
 * Serializable holder for three strings named api, callback and method, and a string array named
 * param. The fields are public, and each setter returns this so calls can be chained, e.g. new
 * BaseH5Bean().setApi(a).setMethod(m).setParam(p).
 */
package com.mitavan.zxjg.common.base;

import java.io.Serializable;

public class BaseH5Bean implements Serializable {
    public String api;
    public String callback;
    public String method;
    public String[] param;

    public String getApi() {
        return api;
    }

    public String getCallback() {
        return callback;
    }

    public String getMethod() {
        return method;
    }

    public String[] getParam() {
        return param;
    }

    public BaseH5Bean setApi(String val) {
        api = val;
        return this;
    }

    public BaseH5Bean setCallback(String val) {
        callback = val;
        return this;
    }

    public BaseH5Bean setMethod(String val) {
        method = val;
        return this;
    }

    public BaseH5Bean setParam(String[] val) {
        param = val;
        return this;
    }
}
