// Stand-in for RWidgetHelper's RLinearLayout (com.ruffian.library.widget, not served by any registry): the app's
// layouts and bindings use it as a plain LinearLayout; the helper's shape attributes are not read.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RLinearLayout extends android.widget.LinearLayout {
    public RLinearLayout(Context context) {
        super(context);
    }

    public RLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
