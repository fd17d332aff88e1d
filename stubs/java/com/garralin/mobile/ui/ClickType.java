// Stand-in for com.garralin.mobile.ui.ClickType of the native map SDK (not available).
package com.garralin.mobile.ui;

public enum ClickType {
    CLICK_TYPE_SINGLE,
    CLICK_TYPE_LONG,
    CLICK_TYPE_DOUBLE,
    CLICK_TYPE_DUAL
}
