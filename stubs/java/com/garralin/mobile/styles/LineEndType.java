// Stand-in for com.garralin.mobile.styles.LineEndType of the native map SDK (not available).
package com.garralin.mobile.styles;

public enum LineEndType {
    LINE_END_TYPE_NONE,
    LINE_END_TYPE_SQUARE,
    LINE_END_TYPE_ROUND
}
