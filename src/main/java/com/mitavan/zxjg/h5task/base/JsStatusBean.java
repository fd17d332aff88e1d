package com.mitavan.zxjg.h5task.base;

import java.io.Serializable;

/**
 * The page's report of its SDK start-up: code 200 when it succeeded, else a message saying why not.
 */
public class JsStatusBean implements Serializable {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
