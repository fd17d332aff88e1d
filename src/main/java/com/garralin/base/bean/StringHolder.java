package com.garralin.base.bean;

/**
 * A text out-parameter.
 */
public class StringHolder {
    public String value;
}
