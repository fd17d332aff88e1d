// Stand-in for RWidgetHelper's RView (com.ruffian.library.widget, not served by any registry): the app's
// layouts and bindings use it as a plain View; the helper's shape attributes are not read.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RView extends android.view.View {
    public RView(Context context) {
        super(context);
    }

    public RView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
