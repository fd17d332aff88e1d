// Stand-in for RWidgetHelper's RTextViewHelper (com.ruffian.library.widget.helper, not served by any
// registry): only the normal-state background colour that the app sets.
package com.ruffian.library.widget.helper;

import android.view.View;

public class RTextViewHelper {
    private final View view;

    public RTextViewHelper(View view) {
        this.view = view;
    }

    /** The background colour of the view in its normal state. */
    public RTextViewHelper setBackgroundColorNormal(int color) {
        view.setBackgroundColor(color);
        return this;
    }
}
