// Stand-in for RWidgetHelper's RRelativeLayout (com.ruffian.library.widget, not served by any registry): the app's
// layouts and bindings use it as a plain RelativeLayout; the helper's shape attributes are not read.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RRelativeLayout extends android.widget.RelativeLayout {
    public RRelativeLayout(Context context) {
        super(context);
    }

    public RRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
