// Stand-in for RWidgetHelper's RTextView (com.ruffian.library.widget, not served by any registry): the app's
// layouts and bindings use it as a plain AppCompatTextView; the helper's shape attributes are not read.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RTextView extends androidx.appcompat.widget.AppCompatTextView {
    public RTextView(Context context) {
        super(context);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
