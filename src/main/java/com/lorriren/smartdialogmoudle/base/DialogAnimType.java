package com.lorriren.smartdialogmoudle.base;

/** How a dialog's panel comes in when it shows. */
public enum DialogAnimType {
    /** Grows from its top edge to full height. */
    SCALE_V
}
