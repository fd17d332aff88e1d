// Stand-in for RWidgetHelper's RRadioButton (com.ruffian.library.widget, not served by any registry): the app's
// layouts and bindings use it as a plain AppCompatRadioButton; the helper's shape attributes are not read.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RRadioButton extends androidx.appcompat.widget.AppCompatRadioButton {
    public RRadioButton(Context context) {
        super(context);
    }

    public RRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
