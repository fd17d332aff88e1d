/*
 * Groups two nested serializable types: an exception whose errorcode defaults to 500, and a
 * generic result holding code, data and message.
 */
package com.mitavan.zxjg.common.base;

import java.io.Serializable;

public class BaseJsEntity implements Serializable {
    public static class CodeException extends Exception {
        public int errorcode = 500;
    }

    public static class Result<T> implements Serializable {
        public int code;
        public T data;
        public String message;
    }
}
