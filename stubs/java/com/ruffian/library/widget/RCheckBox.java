// Stand-in for RWidgetHelper's RCheckBox (com.ruffian.library.widget, not served by any registry): the app's
// layouts and bindings use it as a plain AppCompatCheckBox; the helper's shape attributes are not read.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RCheckBox extends androidx.appcompat.widget.AppCompatCheckBox {
    public RCheckBox(Context context) {
        super(context);
    }

    public RCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
