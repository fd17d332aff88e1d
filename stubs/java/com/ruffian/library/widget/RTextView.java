// Stand-in for RWidgetHelper's RTextView (com.ruffian.library.widget, not served by any registry): the app's
// layouts and bindings use it as a plain AppCompatTextView; the helper's shape attributes are not read; getHelper() sets the background colour.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RTextView extends androidx.appcompat.widget.AppCompatTextView {
    private final com.ruffian.library.widget.helper.RTextViewHelper helper = new com.ruffian.library.widget.helper.RTextViewHelper(this);

    public com.ruffian.library.widget.helper.RTextViewHelper getHelper() {
        return helper;
    }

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
